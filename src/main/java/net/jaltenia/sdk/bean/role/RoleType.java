/*
 * The two role kinds a Role can be filtered by or can carry.
 */
package net.jaltenia.sdk.bean.role;

public enum RoleType {
    ADMIN, EMPLOYEE
}
