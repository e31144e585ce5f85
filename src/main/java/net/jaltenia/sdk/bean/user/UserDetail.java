/*
 * User record returned by lookups: authentication status, applyTime and the companies the user
 * belongs to. The tests see applyTime null before any authentication update and set after one.
 */
package net.jaltenia.sdk.bean.user;

import java.util.Date;
import java.util.List;

import net.jaltenia.sdk.bean.company.Company;

import lombok.Data;

@Data
public class UserDetail {

    private Long id;
    private String name;
    private String cardNo;
    private String mobile;
    private UserAuthStatus status;
    private String email;
    private Date applyTime;
    private String authSource;
    private String bizId;
    private String accountNo;
    private List<Company> companies;
}
