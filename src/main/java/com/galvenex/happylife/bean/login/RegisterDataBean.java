package com.galvenex.happylife.bean.login;

/**
 * Reply of Public/register: the same envelope and user data as the login's (its DataBean).
 */
public class RegisterDataBean extends LoginDataBean {
}
