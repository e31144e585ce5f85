/*
 * Manages users and company memberships. It creates an employee and returns the new user id as
 * text, and offers two ways to remove one. It looks a user up by any key in UserSearchRequest,
 * lists company roles filtered by the fields set on a Role, and pushes authentication status
 * updates.
 */
package net.jaltenia.sdk.api;

import java.util.List;

import net.jaltenia.sdk.bean.employee.InnerEmployeeRequest;
import net.jaltenia.sdk.bean.employee.RemoveEmployeeRequest;
import net.jaltenia.sdk.bean.employee.UserBean;
import net.jaltenia.sdk.bean.employee.UserSearchRequest;
import net.jaltenia.sdk.bean.role.Role;
import net.jaltenia.sdk.bean.user.UserDetail;
import net.jaltenia.sdk.common.exception.PrivateAppException;

public interface EmployeeService {

    String createInnerCompanyEmployee(InnerEmployeeRequest request) throws PrivateAppException;

    void quit(RemoveEmployeeRequest request) throws PrivateAppException;

    void quitInnerCompanyEmployee(RemoveEmployeeRequest request) throws PrivateAppException;

    UserDetail userDetail(UserSearchRequest request) throws PrivateAppException;

    List<Role> listByRoleType(Role request) throws PrivateAppException;

    void authNotify(UserBean userBean) throws PrivateAppException;
}
