/*
 * Employee to create: the company by id and/or name, the person's name, and contact and number
 * fields.
 */
package net.jaltenia.sdk.bean.employee;

import lombok.Data;

@Data
public class InnerEmployeeRequest {

    private Long companyId;
    private String companyName;
    private String name;
    private String mobile;
    private String email;
    private String number;
}
