package com.calbedex.v2.vo;

/**
 * 角色流水上报参数
 */
public class RoleVo {
    public String iRoleId;
    public String vRoleName;
    public int vRoleType;
    public String vRoleSex;
    public int vRoleLevel;
    public int VPERATIONTYPE;
    public String extStr1;
}
