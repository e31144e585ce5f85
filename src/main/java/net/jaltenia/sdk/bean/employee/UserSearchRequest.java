/*
 * Alternative keys for finding a user; the tests search by email alone and by id alone.
 */
package net.jaltenia.sdk.bean.employee;

import lombok.Data;

@Data
public class UserSearchRequest {

    private Long id;
    private String mobile;
    private String cardNo;
    private String number;
    private String bizId;
    private String email;
    private String accountNo;
}
