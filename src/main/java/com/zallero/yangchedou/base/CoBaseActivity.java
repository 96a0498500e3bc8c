package com.zallero.yangchedou.base;

/**
 * 与 BaseActivity 相同的加载页基类（Home_PageActivity、MyActivity 使用）
 */
public abstract class CoBaseActivity extends BaseActivity {
}
