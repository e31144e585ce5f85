/*
 * Authentication update for one user: id, mobile, the new status and its source.
 */
package net.jaltenia.sdk.bean.employee;

import net.jaltenia.sdk.bean.user.UserAuthStatus;

import lombok.Data;

@Data
public class UserBean {

    private Long id;
    private String mobile;
    private UserAuthStatus status;
    private String authSource;
}
