/*
 * Employee and user operations over the shared SDKClient: creation and auth notification send JSON
 * bodies, the two quit calls hand the request bean over as GET form data, and the lookups build
 * GET parameters and turn the nested "result" of the response into beans. userDetail maps each
 * user field by hand, parsing the id, the status enum and the apply time, and converts the
 * companies list through MapUtils. listByRoleType converts a role list and returns an empty list
 * when none comes back. Conversion failures are rethrown as PrivateAppException.
 */
package net.jaltenia.sdk.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jaltenia.sdk.SDKClient;
import net.jaltenia.sdk.api.EmployeeService;
import net.jaltenia.sdk.bean.company.Company;
import net.jaltenia.sdk.bean.employee.InnerEmployeeRequest;
import net.jaltenia.sdk.bean.employee.RemoveEmployeeRequest;
import net.jaltenia.sdk.bean.employee.UserBean;
import net.jaltenia.sdk.bean.employee.UserSearchRequest;
import net.jaltenia.sdk.bean.role.Role;
import net.jaltenia.sdk.bean.user.UserAuthStatus;
import net.jaltenia.sdk.bean.user.UserDetail;
import net.jaltenia.sdk.common.exception.PrivateAppException;
import net.jaltenia.sdk.common.http.HttpMethod;
import net.jaltenia.sdk.common.http.HttpParamers;
import net.jaltenia.sdk.common.json.JSONUtils;
import net.jaltenia.sdk.common.utils.MapUtils;
import net.jaltenia.sdk.common.utils.TimeUtils;

public class EmployeeServiceImpl implements EmployeeService {

    private SDKClient client;

    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public EmployeeServiceImpl(SDKClient client) {
        this.client = client;
    }

    /**
     * 给企业创建内部员工
     *
     * @param request
     * @return
     * @throws PrivateAppException
     */
    @Override
    public String createInnerCompanyEmployee(InnerEmployeeRequest request) throws PrivateAppException {
        // Returns the response's "result" entry cast to String, or null when absent.
        Map<String, Object> result = client.doServiceWithJson("/employee/create", JSONUtils.toJson(request));
        return (String) result.get("result");
    }

    /**
     * 企业员工离职
     *
     * @param request
     * @throws PrivateAppException
     */
    @Override
    public void quit(RemoveEmployeeRequest request) throws PrivateAppException {
        // The request bean is passed whole to doServiceByFormData with GET rather than being built
        // into HttpParamers here.
        client.doServiceByFormData("/company/removeemployee", request, HttpMethod.GET);
    }

    /**
     * 企业内部员工离职
     *
     * @param request
     * @throws PrivateAppException
     */
    @Override
    public void quitInnerCompanyEmployee(RemoveEmployeeRequest request) throws PrivateAppException {
        // Same call shape as quit, only against the inner-employee removal path.
        client.doServiceByFormData("/company/removeinneremployees", request, HttpMethod.GET);
    }

    /**
     * 查询用户信息
     *
     * @param request
     * @return
     * @throws PrivateAppException
     */
    @Override
    public UserDetail userDetail(UserSearchRequest request) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        // All lookup keys are added as given, nulls included; only id is guarded, because
        // String.valueOf would otherwise send the text "null".
        paramers.addParam("mobile", request.getMobile());
        paramers.addParam("cardNo", request.getCardNo());
        paramers.addParam("number", request.getNumber());
        paramers.addParam("bizId", request.getBizId());
        paramers.addParam("email", request.getEmail());
        paramers.addParam("accountNo", request.getAccountNo());
        if (request.getId() != null) {
            paramers.addParam("id", String.valueOf(request.getId()));
        }
        Map<String, Object> result = client.doService("/user", paramers);
        Map<String, Object> authResult = (Map<String, Object>) result.get("result");
        UserDetail userInfo = new UserDetail();
        // id arrives as a string and is parsed to Long only when present, e.g. "1024" becomes
        // 1024L.
        if (authResult.get("id") != null) {
            userInfo.setId(Long.valueOf((String) authResult.get("id")));
        }
        userInfo.setName((String)authResult.get("name"));
        userInfo.setCardNo((String)authResult.get("cardNo"));
        userInfo.setMobile((String) authResult.get("mobile"));
        // status must exactly name a UserAuthStatus constant; an unknown name makes valueOf throw
        // IllegalArgumentException and a null one a NullPointerException.
        userInfo.setStatus(UserAuthStatus.valueOf((String) authResult.get("status")));
        userInfo.setEmail((String) authResult.get("email"));
        try {
            // applyTime is parsed by TimeUtils, and a ParseException is rethrown as
            // PrivateAppException with the cause kept.
            userInfo.setApplyTime(TimeUtils.parse((String)authResult.get("applyTime")));
        } catch (ParseException e) {
            throw new PrivateAppException("申请时间转换失败", e);
        }
        userInfo.setAuthSource((String) authResult.get("authSource"));
        userInfo.setBizId((String) authResult.get("bizId"));
        userInfo.setAccountNo((String) authResult.get("accountNo"));
        List<Map<String, Object>> companyList = (List<Map<String, Object>>) authResult.get("companies");
        List<Company> companies = null;
        try {
            // Each company map is converted to a Company bean by MapUtils; any failure is wrapped
            // with the cause.
            companies = MapUtils.toObjectList(companyList, Company.class);
        } catch (Exception e) {
            throw new PrivateAppException("查询用户信息.结果转换失败 ", e);
        }
        userInfo.setCompanies(companies);
        return userInfo;
    }


    /**
     * 根据角色类型查询员工信息
     *
     * @param request
     * @return
     * @throws PrivateAppException
     */
    @Override
    public List<Role> listByRoleType(Role request) throws PrivateAppException {
        HttpParamers paramers = HttpParamers.httpGetParamers();
        // companyId and roleType are guarded because they are converted to text; roleType is sent
        // by its enum constant name.
        if (request.getCompanyId() != null) {
            paramers.addParam("companyId", String.valueOf(request.getCompanyId()));
        }
        paramers.addParam("companyName", request.getCompanyName());
        paramers.addParam("registerNo", request.getRegisterNo());
        if (request.getRoleType() != null) {
            paramers.addParam("roleType", request.getRoleType().name());
        }
        Map<String, Object> result = client.doService("/rolelist", paramers);
        // roles starts empty, so a response without "result" yields an empty list rather than
        // null.
        List<Role> roles = new ArrayList<>();
        List<Map<String, Object>> roleMaps = (List<Map<String, Object>>) result.get("result");
        if (roleMaps != null) {
            try {
                roles = MapUtils.toObjectList(roleMaps, Role.class);
            } catch (Exception e) {
                throw new PrivateAppException("根据角色类型查询员工,结果转换失败 ", e);
            }
        }
        return roles;
    }

    /**
     * 修改用户认证附加状态
     *
     * @throws PrivateAppException
     */
    @Override
    public void authNotify(UserBean userBean) throws PrivateAppException {
        // The user bean is sent as JSON and the response is ignored.
        client.doServiceWithJson("/userauth/notice", JSONUtils.toJson(userBean));
    }
}
