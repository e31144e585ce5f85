/*
 * Company, plus a mobile or a number that picks the employee to remove.
 */
package net.jaltenia.sdk.bean.employee;

import lombok.Data;

@Data
public class RemoveEmployeeRequest {

    private Long companyId;
    private String companyName;
    private String mobile;
    private String number;
}
