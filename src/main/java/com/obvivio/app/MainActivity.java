package com.obvivio.app;

import com.getcapacitor.BridgeActivity;

/**
 * SeeYou Android App — Capacitor BridgeActivity
 *
 * 继承自 Capacitor 的 BridgeActivity，由其初始化 Capacitor WebView 容器。
 */
public class MainActivity extends BridgeActivity {
}
