/*
 * Serves as both a role query and a role result: fields that are set act as filters, and entries
 * returned carry userId.
 */
package net.jaltenia.sdk.bean.role;

import lombok.Data;

@Data
public class Role {

    private Long companyId;
    private String companyName;
    private String registerNo;
    private RoleType roleType;
    private Long userId;
    private String name;
    private String mobile;
}
