/*
 * Compile-time switches for logging, the script presentation layer, WebView, network, shake and
 * widget-process behaviour. They are static final boolean constants, so Java inlines them into the
 * classes that read them, and changing a value means recompiling those classes. The comment above
 * each constant describes it.
 */
package com.neusoft.nems.widgetmanager;

/**
 * JIL定制配置文件
 */
public interface WidgetManagerConfig {
	// 日志功能设置
	public final static boolean LOG = false; // 是否打印日志

	// 是否启用js表现层
	// 表现层实现
	public final static boolean JILAPI_ENABLE = true;

	// 是否使用增加css无滚动条情况下的容错方法
	public final static boolean JILAPI_SCROLL_ENABLE = true;

	// 表现层宽度压缩
	public static final boolean JILAPI_SIZE_ENABLE = false;

	// 表现层按键处理
	public final static boolean JILAPI_ONKEYDOWN_ENABLE = true;

	// 表现层预留事件:进入和退出
	public final static boolean JILAPI_RESUME_ENABLE = true;
	public final static boolean JILAPI_PAUSE_ENABLE = true;
	public final static boolean JILAPI_MINSET_ENABLE = true;

	// 自定义java script dialog
	public final static boolean JAVASCRIPT_DIALOG_CUSTOM = true;

	// 添加webview密度设定，调整字体大小
	public final static boolean SUPPORT_WEBVIEW_DENSITY = true;

	// 关于网络的设置
	public final static boolean NET_USE_WAP_MODE = true;
	public final static boolean NET_USE_SETTING = true;

	// 摇一摇的退出功能
	public final static boolean SORT_AUTO_EXIT = true;
	// 提示刷新的Toast
	public final static boolean SORT_NEED_RECOMPUTE = true;
	// 摇一摇的开关
	public final static boolean SORT_SHAKE_ROTATE = false;

	// 是否手动结束widget进程
	public final static boolean WIDGET_PROCESS_MANUAL_EXIT = true;

	// 默认适应屏幕
	public final static boolean WEBVIEW_DEFAULT_SCALE_100 = false;

	// 使用高级配置树
	public final static boolean USE_WIDGETCONFIG_TREE = true;

	// html5
	public final static boolean SUPPORT_HTML5 = true;

	// Widget调用的secApi
	public final static boolean NEMSAPI_ENABLE = false;
}
