/*
 * Tests the employee service against the stub server. It creates employees in named companies,
 * lists them by role, looks users up by different keys, sends authentication updates and removes
 * employees. Each test uses its own company name and mobile numbers, so their data does not
 * overlap.
 */
package net.jaltenia.sdk;

import static org.junit.Assert.*;

import org.junit.Test;

import net.jaltenia.sdk.bean.employee.InnerEmployeeRequest;
import net.jaltenia.sdk.bean.employee.RemoveEmployeeRequest;
import net.jaltenia.sdk.bean.employee.UserBean;
import net.jaltenia.sdk.bean.employee.UserSearchRequest;
import net.jaltenia.sdk.bean.role.Role;
import net.jaltenia.sdk.bean.role.RoleType;
import net.jaltenia.sdk.bean.user.UserAuthStatus;
import net.jaltenia.sdk.bean.user.UserDetail;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.impl.EmployeeServiceImpl;

public class EmployeeServiceTest extends StubServerTest {

    private final EmployeeServiceImpl service = new EmployeeServiceImpl(client);

    /**
     * Creates the employee by company name only and parses the returned id text as a Long. The
     * email and number are both built from the mobile, so later searches can rebuild either from
     * the mobile alone.
     */
    private Long create(String company, String name, String mobile) throws PrivateAppException {
        InnerEmployeeRequest request = new InnerEmployeeRequest();
        request.setCompanyName(company);
        request.setName(name);
        request.setMobile(mobile);
        request.setEmail(mobile + "@b.cn");
        request.setNumber("N" + mobile);
        return Long.valueOf(service.createInnerCompanyEmployee(request));
    }

    @Test
    public void firstEmployeeIsAdmin() throws Exception {
        Long admin = create("乙公司", "王五", "13800000001");
        create("乙公司", "赵六", "13800000002");
        Role query = new Role();
        query.setCompanyName("乙公司");
        // Without a roleType filter both members are listed; with ADMIN only the first one created
        // is returned.
        assertEquals(2, service.listByRoleType(query).size());
        query.setRoleType(RoleType.ADMIN);
        assertEquals(admin, service.listByRoleType(query).get(0).getUserId());
    }

    @Test
    public void userDetailShowsAuthNotify() throws Exception {
        Long id = create("丙公司", "孙七", "13800000003");
        UserSearchRequest search = new UserSearchRequest();
        // Looks the user up by email alone. A new user must be UNAUTH, have no applyTime, and list
        // the company it was created in.
        search.setEmail("13800000003@b.cn");
        UserDetail detail = service.userDetail(search);
        assertEquals("孙七", detail.getName());
        assertEquals(UserAuthStatus.UNAUTH, detail.getStatus());
        assertNull(detail.getApplyTime());
        assertEquals("丙公司", detail.getCompanies().get(0).getName());
        UserBean bean = new UserBean();
        bean.setId(id);
        bean.setStatus(UserAuthStatus.AUTH_SUCCESS);
        bean.setAuthSource("FACE");
        // After authNotify, a lookup by id alone must show the new status and source and a
        // non-null applyTime.
        service.authNotify(bean);
        search.setEmail(null);
        search.setId(id);
        detail = service.userDetail(search);
        assertEquals(UserAuthStatus.AUTH_SUCCESS, detail.getStatus());
        assertEquals("FACE", detail.getAuthSource());
        assertNotNull(detail.getApplyTime());
        // -1 matches no user, and the lookup fails with code 1 instead of returning an empty
        // result.
        search.setId(-1L);
        assertEquals(1, codeOf(() -> service.userDetail(search)));
    }

    @Test
    public void quitRemovesTheMember() throws Exception {
        create("丁公司", "周八", "13800000004");
        create("丁公司", "吴九", "13800000005");
        RemoveEmployeeRequest request = new RemoveEmployeeRequest();
        request.setCompanyName("丁公司");
        request.setMobile("13800000004");
        // quit removes the membership only: the user is still found by mobile, with an empty
        // company list.
        service.quit(request);
        UserSearchRequest search = new UserSearchRequest();
        search.setMobile("13800000004");
        assertTrue(service.userDetail(search).getCompanies().isEmpty());
        // The second removal picks the employee by number instead of mobile, after which the
        // company has no roles left.
        request.setMobile(null);
        request.setNumber("N13800000005");
        service.quitInnerCompanyEmployee(request);
        Role query = new Role();
        query.setCompanyName("丁公司");
        assertTrue(service.listByRoleType(query).isEmpty());
        // The request now names an employee who was already removed, so quit fails with code 1.
        assertEquals(1, codeOf(() -> service.quit(request)));
    }
}
