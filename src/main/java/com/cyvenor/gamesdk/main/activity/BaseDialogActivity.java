/*
 * Adds nothing to BaseActivity; the notice and web screens extend it.
 */
package com.cyvenor.gamesdk.main.activity;

public abstract class BaseDialogActivity extends BaseActivity {
}
