/*
 * String constants for role reports: TYPE names the report kind and takes one of the TYPE_VALUE_*
 * strings, while the rest name role, zone, party and vip attributes.
 */
package com.ixlavik.single.pack;

public class ChannelConst {

    /**
     * Key whose value is one of the four TYPE_VALUE_* strings below.
     */
    public final static String TYPE = "type";                                                //上传类型
    public final static String TYPE_VALUE_ENTER_SERVER = "enterServer";   //上传类型为进入服务器
    public final static String TYPE_VALUE_LEVEL_UP = "levelUp";                      //上传类型为玩家等级升级
    public final static String TYPE_VALUE_EXIT = "exitServer";                              //上传为退出游戏
    public final static String TYPE_VALUE_CREATE_ROLE = "createRole";            //上传为创建角色
    /**
     * Same kind of key as the role fields, grouped here with the report type.
     */
    public final static String BALANCE = "balance";                                    //当前角色拥有的货币数量
    
    public final static String ROLENAME = "roleName";                                          //角色名字
    public final static String ROLELEVEL = "roleLevel";                                        //角色等级
    public final static String ZONEID = "zoneId";                                                  //区服id
    public final static String ZONENAME = "zoneName";                                        //区服名称
    public final static String ROLEID = "roleId";                                                   //角色ID
    public final static String PARTYNAME = "partyName";                                //帮会名称
    
    public final static String VIP = "vip";                                                                //角色VIP等级
    public final static String GENDER = "gender";                                            //角色性别
    public final static String PROFESSION = "profession";                              //职业名称
    public final static String FRIENDLIST = "friendList";                                    //朋友关系
    /**
     * These keys are all lowercase, unlike the camelCase keys above, and must be matched exactly
     * as written.
     */
    public final static String PARTYID = "partyid";                                              //帮会ID
    public final static String PARTYROLEID = "partyroleid";                              //角色所属阵营 ID
    
    public final static String PARTYROLENAME = "partyrolename";                  //角色所属阵营名称
    public final static String PROFESSIONID = "professionid";                        //职业 ID
    public final static String POWER = "power";                                                   //角色战斗力
}
