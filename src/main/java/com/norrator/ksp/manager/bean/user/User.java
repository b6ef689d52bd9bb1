/*
 * Credentials and reward fields; unlike the response holders it does not extend BaseBean.
 */
package com.norrator.ksp.manager.bean.user;

public class User {

	public String  userid;
    public String  token;
    public String  secret;
    public String rewarddesc;//新人红包的描述
    public float rewardmoney;//新人红包的金额
}
