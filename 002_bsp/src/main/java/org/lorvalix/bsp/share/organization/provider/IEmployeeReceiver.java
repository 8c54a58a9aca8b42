package org.lorvalix.bsp.share.organization.provider;

/**人员 接收接口 */
public interface IEmployeeReceiver {
    /**
     * 创建人员
     * @param 人员信息dataBean
     * @return String 结果
     */
    public String crtEmployee(String employeeData);

    /**
     * 修改人员
     * @param 人员信息dataBean
     * @return String 结果
     * */
    public String updEmployee(String employeeData);

    /**
     * 通知离职人员
     * @param 人员id
     * @return String 结果
     * */
    public String outEmployee(String employeeId);
}
