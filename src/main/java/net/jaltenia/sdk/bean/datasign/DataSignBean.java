/*
 * Input for the bean-style sign: the data file, its type, a signatory, businessData and oaUrl.
 */
package net.jaltenia.sdk.bean.datasign;

import net.jaltenia.sdk.common.http.FileItem;

import lombok.Data;

@Data
public class DataSignBean {

    private FileItem data;
    private String dataType;
    private DataSignSignatory signatory;
    private String businessData;
    private String oaUrl;
}
