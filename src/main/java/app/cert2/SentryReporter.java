/*
 * Builds a single Sentry Scopes object and uses it to send messages and exceptions tagged with the
 * current client id and user id. init creates the options, three scopes and a client bound to the
 * global scope, then registers the uncaught-exception integration. Both report methods call init
 * with EnvType.PUBLIC if nothing is set up yet, so the first init call fixes the environment for
 * the rest of the process.
 */
package app.cert2;

import cn.org.bjca.sdk.core.inner.model.SessionState;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.values.EnvType;

import io.sentry.Scope;
import io.sentry.Scopes;
import io.sentry.SentryClient;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SentryReplayOptions;
import io.sentry.UncaughtExceptionHandlerIntegration;
import io.sentry.protocol.SdkVersion;

import java.util.ArrayList;
import java.util.List;

public class SentryReporter {

    private SentryReporter() {}

    /**
     * This field stays null until init runs. After that, init returns at once, so a later call
     * with another envType changes nothing.
     */
    private Scopes scopes;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM makes that
     * creation happen once.
     */
    private static abstract class InstanceHolder {
        private static final SentryReporter instance = new SentryReporter();
    }

    public static SentryReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化上下文
     * @param envType 环境类型
     */
    public synchronized void init(EnvType envType) {
        // 如果已经初始化了上下文，就不用二次初始化了
        if (scopes != null) {
            return;
        }
        // 初始化配置
        SentryOptions options = buildOptions(envType);
        // 全局上下文
        Scope globalScope = new Scope(options);
        // 隔离上下文
        Scope isolationScope = new Scope(options);
        // 当前上下文
        Scope currentScope = new Scope(options);
        // 新建 sentry 客户端
        SentryClient sentryClient = new SentryClient(options);
        // The client is bound to the global scope, so events captured through scopes are sent by
        // this client.
        globalScope.bindClient(sentryClient);
        // 上下文实例
        scopes = new Scopes(currentScope, isolationScope, globalScope, "MySentry.init");
        // 注册非捕获异常的处理类
        UncaughtExceptionHandlerIntegration exceptionHandlerIntegration = new UncaughtExceptionHandlerIntegration();
        options.addIntegration(exceptionHandlerIntegration);
        // Registering with the new scopes makes uncaught exceptions be reported through this same
        // instance.
        exceptionHandlerIntegration.register(scopes, options);
    }

    /**
     * 上报 error 级别的错误
     */
    public void reportError(String message, String reportInfo) {
        reportMessage(message, reportInfo, SentryLevel.ERROR);
    }

    /**
     * 上报具体错误信息
     */
    public void reportMessage(String message, String reportInfo, SentryLevel sentryLevel) {
        // The null check is unsynchronised, but init is synchronized and checks again, so two
        // racing calls still build only one Scopes.
        if (scopes == null) {
            init(EnvType.PUBLIC);
        }
        // 设置tag: clientId(服务平台id)、userId(用户id)
        scopes.setTag("clientId", NetHeaderManager.getInstance().getClientId());
        scopes.setTag("userId", SessionState.getUserId());

        // 上报信息放进extra
        scopes.setExtra("上报信息", reportInfo);

        scopes.setLevel(sentryLevel);

        // 根据错误信息和等级生成指纹
        List<String> finger = new ArrayList<>();
        // Events are grouped by message plus level name. For example, "timeout" at ERROR and
        // "timeout" at WARNING form two separate groups.
        finger.add(message);
        finger.add(sentryLevel.name());
        scopes.setFingerprint(finger);

        scopes.captureMessage(message);
    }

    /**
     * 上报具体异常
     */
    public void reportException(Throwable throwable) {
        if (scopes == null) {
            init(EnvType.PUBLIC);
        }
        // 设置tag: clientId(服务平台id)、userId(用户id)
        scopes.setTag("clientId", NetHeaderManager.getInstance().getClientId());
        scopes.setTag("userId", SessionState.getUserId());

        scopes.captureException(throwable);
    }

    /**
     * 构建sdk的环境信息
     */
    private static SentryOptions buildOptions(EnvType envType) {
        SentryOptions options = new SentryOptions();
        // 各环境上报用同一个地址，通过切换environment名字区别
        options.setDsn("https://SENTRY_PUBLIC_KEY@sentry.example/5");
        String environment;
        // A null envType and any value not listed below both map to "production".
        if (envType == null) {
            environment = "production";
        } else {
            switch (envType) {
                case DEV:
                case DEV_DOMAIN:
                    environment = "development";
                    break;
                case TEST:
                case TEST_DOMAIN:
                    environment = "test";
                    break;
                case INTEGRATE:
                    environment = "integrate";
                    break;
                case CUSTOMIZE:
                    environment = "customize";
                    break;
                default:
                    environment = "production";
                    break;
            }
        }
        options.setEnvironment(environment);
        // 记录error事件的概率（100%）
        options.setSampleRate(1.0);
        // 禁用页面跟踪
        options.setEnableScreenTracking(false);
        SdkVersion sdkVersion = new SdkVersion("ywx-android-sdk", "4.1.2");
        SentryReplayOptions replayOptions = new SentryReplayOptions(1.0, 1.0, sdkVersion);
        options.setSessionReplay(replayOptions);
        return options;
    }

}
