/*
 * Verification result for signed data, built either empty or from a reply map. The map constructor
 * copies entries onto fields of the same name through the shared mapper. Unknown keys are ignored
 * and missing keys leave fields null.
 */
package net.jaltenia.sdk.bean.sign;

import java.util.Map;

import com.fasterxml.jackson.databind.JsonMappingException;

import lombok.Data;
import lombok.NoArgsConstructor;
import net.jaltenia.sdk.common.json.JSONUtils;

@Data
@NoArgsConstructor
public class VerifyResult {

    private String certDateFrom;
    private String certDateTo;
    private Integer code;
    private String msg;
    private String organization;
    private String serialNumber;
    private String signatory;
    private String signDate;
    private String signResult;
    private String signTime;
    private String srcDate;
    private String strAlgName;

    /**
     * 从返回的verifyinfo复制同名字段
     */
    public VerifyResult(Map<String, Object> verifyMap) {
        // Mapping failures are rethrown as an unchecked IllegalArgumentException, so callers need
        // no throws clause.
        try {
            JSONUtils.MAPPER.updateValue(this, verifyMap);
        } catch (JsonMappingException e) {
            throw new IllegalArgumentException("验签结果解析失败", e);
        }
    }
}
