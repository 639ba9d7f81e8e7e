package com.cyvenor.gamesdk.main.model;

import com.cyvenor.gamesdk.main.session.BaseSession;

/**
 * 重置密码页面的数据提供者
 */
public class ResetPwdModel extends BaseSession {
}
