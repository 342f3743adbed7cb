/*
 * Runs one push connection through a status-driven lifecycle. init stores the client identity,
 * hands the session to RemoteConfigManager and asks ConnectManager to fetch server config through
 * configInfoListener. A received config sets ip, port and heartbeat and fires INIT into
 * connectionListener, which acts as the state machine. INIT opens a Netty channel, CONNECTED
 * creates a ShakeContext and logs in, LOGIN starts SendMsgJob, and CLOSE or SESSION_TIMEOUT tear
 * everything down. connectionStatus, channel, workerGroup and shakeContext are shared across these
 * steps; close() resets all four, so the next INIT builds a fresh connection.
 */
package com.prideren.shakesdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import com.prideren.shakesdk.connection.ConnectionChannelListener;
import com.prideren.shakesdk.connection.ConnectionListener;
import com.prideren.shakesdk.constants.ConnectionEnum;
import com.prideren.shakesdk.http.api.ConfigInfo;
import com.prideren.shakesdk.http.api.ConfigInfoListener;
import com.prideren.shakesdk.http.api.RemoteConfigManager;
import com.prideren.shakesdk.http.api.UrlUtil;
import com.prideren.shakesdk.job.send.SendMsgJob;
import com.prideren.shakesdk.processor.ErrorPacketProcessor;
import com.prideren.shakesdk.processor.IBasePacketProcessor;
import com.prideren.shakesdk.processor.ProcessorManager;
import com.prideren.shakesdk.processor.packet.request.IPushExtrasProcessor;
import com.prideren.shakesdk.processor.packet.response.ConnectProcessorBase;
import com.prideren.shakesdk.processor.packet.response.HeartbeatProcessorBase;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.protocol.parser.PushClientHandler;
import com.prideren.shakesdk.protocol.parser.Server2ClientDecoder;
import com.prideren.shakesdk.protocol.parser.Server2ClientEncoder;
import com.prideren.shakesdk.protocol.proto.Chat;
import com.prideren.shakesdk.util.LogUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.timeout.IdleStateHandler;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 初始化配置、启动入口
 */
public class ShakeClient implements IShake, Closeable {

  /**
   * Expected to contain '@'; the text before the first '@' becomes appId in init.
   */
  private String id;
  private String appId;
  private String sessionKey;
  private String httpAppId;
  private Context context;
  private Channel channel;
  private volatile EventLoopGroup workerGroup;
  /**
   * Starts as CLOSE so the first init call passes its guard and starts a connection.
   */
  private volatile ConnectionEnum connectionStatus = ConnectionEnum.CLOSE;
  private String ip;
  private int port;
  private int heartbeatInterval;
  private String appVersion;
  private String sysType;
  private String ytUserAgent;
  /**
   * The first entry is always the delegating lambda added in the constructor; builder listeners
   * follow it in the order they were added.
   */
  private List<OnStatusChangeListener> onStatusChangeListener = new ArrayList<>();

  private ShakeContext shakeContext;
  private List<IBasePacketProcessor> packetProcessors;
  private List<IPushExtrasProcessor> pushExtrasProcessors;
  private ErrorPacketProcessor errorPacketProcessor;

  private ConfigInfoListener configInfoListener;
  private ConnectionListener connectionListener;
  private ConfigInfoListener externalConfigInfoListener;

  //tcp链接相关的属性
  private boolean ssl;
  private SslContext sslCtx;
  private int nThreads;

  /**
   * LogUtil.debug and UrlUtil.testServer are static, so the last client built sets them for the
   * whole process.
   */
  private ShakeClient(Builder builder) {
    this.nThreads = builder.nThread;
    this.sslCtx = builder.sslCtx;
    // Supplying a context turns on ssl even if the flag is false, but connect() adds TLS only when
    // sslCtx is non-null.
    this.ssl = builder.ssl || builder.sslCtx != null;
    LogUtil.debug = builder.openLog;
    UrlUtil.testServer = builder.testServer;

    this.externalConfigInfoListener = builder.configInfoListener;
    // Delegates to whichever ConnectManager is current when the status changes, since
    // release() and stop() replace the instance that exists now.
    onStatusChangeListener.add(status -> {
      IShake.OnStatusChangeListener listener = ConnectManager.getInstance().getConnectionListener();
      if (listener != null) {
        listener.onStatusChanged(status);
      }
    });
    if (builder.statusChangeListeners != null) {
      onStatusChangeListener.addAll(builder.statusChangeListeners);
    }

    // These are copies, so processors added to the Builder after build() do not reach this client.
    this.packetProcessors = new ArrayList<>(builder.packetProcessors.size());
    this.packetProcessors.addAll(builder.packetProcessors);

    this.pushExtrasProcessors = new ArrayList<>(builder.pushExtrasProcessors.size());
    this.pushExtrasProcessors.addAll(builder.pushExtrasProcessors);

    this.errorPacketProcessor = builder.errorPacketProcessor;

    configInfoListener = new ConfigInfoListener() {
      @Override
      public void onError(String message) {
        // Only two messages are acted on: "403" drives the SESSION_TIMEOUT teardown and
        // "NOT_GET_CONFIG_INFO" triggers a full release. Every other message is ignored, and
        // errors are not forwarded to the external listener.
        if ("403".equals(message)) {
          //如果是登录过期 则状态改为登录过期
          connectionListener.onConnectionStatusChanged(ConnectionEnum.SESSION_TIMEOUT);
        }
        if ("NOT_GET_CONFIG_INFO".equals(message)) {
          //没有取到配置 完全释放
          release();
        }
        return;
      }

      @Override
      public void onRevConfigInfo(ConfigInfo configInfo) {
        if (externalConfigInfoListener != null) {
          externalConfigInfoListener.onRevConfigInfo(configInfo);
        }
        // These must be set before INIT fires, because connect() reads ip, port and
        // heartbeatInterval when it builds the channel.
        heartbeatInterval = configInfo.getHeartbeat();
        ip = configInfo.getIp();
        port = configInfo.getPort();
        connectionListener.onConnectionStatusChanged(ConnectionEnum.INIT);
        LogUtil.d("onRevConfigInfo ip:" + ip + " port:" + port);
      }

      @Override
      public void onHttpStatusChanged(String status, int code) {
        if (externalConfigInfoListener != null) {
          externalConfigInfoListener.onHttpStatusChanged(status, code);
        }
      }
    };


    //各状态的处理逻辑
    connectionListener = connectionStatus -> {
      // The field is stored before the action runs, but close() overwrites it with CLOSE. A
      // SESSION_TIMEOUT therefore leaves the field at CLOSE, while listeners below still receive
      // SESSION_TIMEOUT.
      this.connectionStatus = connectionStatus;
      switch (connectionStatus) {
        case INIT:
          LogUtil.d("INIT ...");
          //初始包含开始连接
          connect();
          break;
        case CONNECTED:
          //连接成功 开始登录
          login();
          break;
        case LOGIN:
          //登录成功开始处理要发送出去的消息
          startSendMsgJob();
          break;
        case CLOSE:
          //发现关闭
          close();
          LogUtil.d("socket closed !!!");
          break;
        case SESSION_TIMEOUT:
          // ConnectManager is stopped before the channel and context are torn down.
          ConnectManager.getInstance().stop();
          close();
          LogUtil.d("SESSION_TIMEOUT !!!");
          break;
        default:
          break;
      }
      // Listeners are notified only after this status's action has run, with the value passed in
      // rather than the current field.
      for (OnStatusChangeListener listener : onStatusChangeListener) {
        listener.onStatusChanged(connectionStatus);
      }
    };
  }

  /**
   * 初始化, httpAppId 与 id 相同
   */
  @Override
  public void init(Context context, String sessionId, String id, String appVersion, String sysType,
                   String ytUserAgent) {
    init(context, sessionId, id, id, appVersion, sysType, ytUserAgent);
  }

  /**
   * 初始化
   *
   * @param id 格式: appId@xxx
   */
  @Override
  public void init(Context context, String sessionId, String id, String httpAppId,
                   String appVersion, String sysType, String ytUserAgent) {
    // A null or empty id throws here. An id without '@' also fails on the next lines: indexOf
    // returns -1 and substring(0, -1) throws. For example, "app1@user" gives appId "app1".
    if (TextUtils.isEmpty(id)) {
      throw new NullPointerException("push client id is null");
    }
    this.context = context;
    // The device id is stored statically on ShakeContext, so every context shares it.
    ShakeContext.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    this.id = id;
    this.appId = id.substring(0, id.indexOf("@"));
    this.sessionKey = sessionId;
    this.httpAppId = httpAppId;
    this.appVersion = appVersion == null ? "" : appVersion;
    this.sysType = sysType == null ? "" : sysType;
    this.ytUserAgent = ytUserAgent == null ? "" : ytUserAgent;
    // The session is pushed on every call, even when the guard below returns early.
    RemoteConfigManager.getInstance().setSession(sessionId, appId, id, httpAppId, this.ytUserAgent);

    // A repeated init on a live client only refreshes fields and session; it does not reconnect.
    if (connectionStatus != ConnectionEnum.CLOSE) {
      return;
    }
    // Setting INIT before doConnect makes later init calls return at the guard above.
    connectionStatus = ConnectionEnum.INIT;
    //初始化并开始连接
    ConnectManager.getInstance().init();
    //开始启动配置job 拿到配置信息会主动的发起连接
    ConnectManager.getInstance().doConnect(configInfoListener);
  }

  @Override
  public void setSessionKey(String newSession) {
    // Keeps an existing ShakeContext and RemoteConfigManager in step with the new session.
    this.sessionKey = newSession;
    if (shakeContext != null) {
      shakeContext.setSessionId(newSession);
    }
    RemoteConfigManager.getInstance().setSession(newSession, appId, id, httpAppId, ytUserAgent);
  }

  /**
   * 发送消息
   *
   */
  @Override
  public void sendMsg(Packet packet) {

    // In debug mode the body is parsed as Chat.Send only for logging. A parse failure is printed,
    // and the packet is still queued.
    try {
      if (LogUtil.debug) {
        LogUtil.d(JsonFormat.printer().print(Chat.Send.parseFrom(packet.getBody())));
      }
    } catch (InvalidProtocolBufferException e) {
      e.printStackTrace();
    }
    // Packets queue in SendMsgJob, whose send job is started on LOGIN.
    SendMsgJob.getInstance().addPacket(packet);
  }

  /**
   * 完全释放
   */
  @Override
  public void release() {
    LogUtil.d("begin Tcp Client release");
    // This must run before close(), which nulls shakeContext.
    ConnectManager.getInstance().release(shakeContext, httpAppId);
    close();
    ConnectManager.getInstance().stop();
    SendMsgJob.getInstance().release();
  }

  /**
   * 关闭连接
   */
  @Override
  public void close() {
    // ip and port are not cleared, so both log lines show the last server.
    LogUtil.d("begin close Tcp Client: " + getServerInfo());
    // close() does not notify status listeners itself; they hear of it only when it runs through
    // connectionListener.
    connectionStatus = ConnectionEnum.CLOSE;
    //取消各种监听回调
    ProcessorManager.getInstance().release();
    if (shakeContext != null) {
      shakeContext.release();
    }

    if (channel != null) {
      channel.close();
    }
    if (workerGroup != null) {
      workerGroup.shutdownGracefully();
    }
    // Nulling these makes checkAlive false and forces the next connect() to build a new event loop
    // group.
    channel = null;
    workerGroup = null;
    shakeContext = null;

    LogUtil.d("Stopped Tcp Client: " + getServerInfo());
  }

  private void connect() {
    // reSet runs even when the live connection is kept.
    ConnectManager.getInstance().reSet();
    //如果连接是可用的则不连接
    if (checkAlive()) {
      return;
    }
    LogUtil.d("================  begin connect ==============");
    // Processors are cleared and re-registered on each connect, so reconnects do not register
    // duplicates.
    ProcessorManager.getInstance().release();
    ProcessorManager.getInstance().addPacketProcessors(packetProcessors);
    ProcessorManager.getInstance().addPushProcessor(pushExtrasProcessors);
    ProcessorManager.getInstance().addErrorProcessor(errorPacketProcessor);

    // A new group is made per connection with nThreads threads, which defaults to the processor
    // count.
    workerGroup = new NioEventLoopGroup(nThreads);
    Bootstrap bootstrap = new Bootstrap();
    bootstrap.channel(NioSocketChannel.class);
    bootstrap.group(workerGroup);
    // Raises Netty's limit on write attempts per flush loop to 256.
    bootstrap.option(ChannelOption.WRITE_SPIN_COUNT, 256);
    bootstrap.handler(new ChannelInitializer<SocketChannel>() {
      @Override
      public void initChannel(SocketChannel ch) {
        ChannelPipeline pipeline = ch.pipeline();

        // Inbound data passes decoder, client handler, idle handler and heartbeat handler in that
        // order. IdleStateHandler(0, 0, n) raises an all-idle event after n seconds with no read
        // or write, and 0 turns it off.
        pipeline.addLast(new Server2ClientDecoder(connectionListener))
            .addLast(new Server2ClientEncoder())
            .addLast(new PushClientHandler(connectionListener))
            .addLast(new IdleStateHandler(0, 0, heartbeatInterval))
            .addLast(new HeartbeatProcessorBase(connectionListener, shakeContext));

        if (LogUtil.debug) {
          // addFirst is called before the TLS handler is added. Because TLS is then placed ahead
          // of it, LoggingHandler ends up seeing decrypted traffic.
          pipeline.addFirst(new LoggingHandler());
        }

        // The hostname and port passed here give the TLS engine its peer details. Added first, TLS
        // sits ahead of the logger and decoder.
        if (ssl && sslCtx != null) {
          pipeline.addFirst(sslCtx.newHandler(ch.alloc(), ip, port));
        }
      }
    });
    // connect is asynchronous; the channel is captured at once so close() can cancel a pending
    // attempt, and the result reaches ConnectionChannelListener.
    ChannelFuture future = bootstrap.connect(ip, port);
    channel = future.channel();
    future.addListener(new ConnectionChannelListener(connectionListener));
    LogUtil.d("shakeContext init " + (shakeContext == null));
  }

  private void login() {
    // Binds the channel opened by connect() to this login's identity and session.
    shakeContext = new ShakeContext(context, id, sessionKey, channel, appVersion, sysType,
        ytUserAgent);

    ConnectProcessorBase connectProcessor = new ConnectProcessorBase(connectionListener);
    // Added to ProcessorManager before login is issued, so it is registered from the moment the
    // login goes out.
    ProcessorManager.getInstance().addPacketProcessor(connectProcessor);
    connectProcessor.login(shakeContext);
  }

  /**
   * Returns null before login and after close.
   */
  public ShakeContext getShakeContext() {
    return shakeContext;
  }

  private String getServerInfo() {
    return String.format("RemoteHost=%s RemotePort=%d", ip, port);
  }

  private boolean checkAlive() {
    // Alive means the status is not CLOSE and a channel exists and is active.
    return connectionStatus != ConnectionEnum.CLOSE
        && !(channel == null || !channel.isActive());
  }

  private void startSendMsgJob() {
    // Hands the send job the context created at login.
    SendMsgJob.getInstance().startSendJob(shakeContext);
  }

  @Override
  public boolean isClosed() {
    // SESSION_TIMEOUT also reads as closed, because its teardown resets the status to CLOSE.
    return connectionStatus == ConnectionEnum.CLOSE;
  }

  @Override
  public void clearSendQueue() {
    // Performs the same SendMsgJob release that release() uses, discarding queued packets.
    SendMsgJob.getInstance().release();
  }

  public static final class Builder {

    ConfigInfoListener configInfoListener;
    int nThread;
    boolean ssl;
    SslContext sslCtx;

    List<OnStatusChangeListener> statusChangeListeners;

    boolean testServer;//是否 内测环境

    boolean openLog;//是否开启日志

    private ErrorPacketProcessor errorPacketProcessor;

    private List<IBasePacketProcessor> packetProcessors = new ArrayList<>(20);

    private List<IPushExtrasProcessor> pushExtrasProcessors = new ArrayList<>(20);

    public Builder() {
      nThread = Runtime.getRuntime().availableProcessors();
      testServer = false;
      openLog = false;
    }

    /**
     * Converts to milliseconds and rejects negative values, values over Integer.MAX_VALUE ms and
     * non-zero values that round to 0 ms. For example, (5, SECONDS) gives 5000, and (1,
     * MICROSECONDS) throws "too small".
     */
    private static int checkDuration(String name, long duration, TimeUnit unit) {
      if (duration < 0) {
        throw new IllegalArgumentException(name + " < 0");
      }
      if (unit == null) {
        throw new NullPointerException("unit == null");
      }
      long millis = unit.toMillis(duration);
      if (millis > Integer.MAX_VALUE) {
        throw new IllegalArgumentException(name + " too large.");
      }
      if (millis == 0 && duration > 0) {
        throw new IllegalArgumentException(name + " too small.");
      }
      return (int) millis;
    }

    /**
     * The setters below replace these with millisecond values.
     */
    int connectTimeout = 10;
    int readTimeout = 10;
    int writeTimeout = 10;

    public Builder connectTimeout(int timeout, TimeUnit unit) {
      this.connectTimeout = checkDuration("timeout", timeout, unit);
      return this;
    }

    public Builder readTimeout(int timeout, TimeUnit unit) {
      this.readTimeout = checkDuration("timeout", timeout, unit);
      return this;
    }

    public Builder writeTimeout(int timeout, TimeUnit unit) {
      this.writeTimeout = checkDuration("timeout", timeout, unit);
      return this;
    }

    /**
     * 设置http相关监听器
     */
    public Builder setConfigInfoListener(ConfigInfoListener configInfoListener) {
      this.configInfoListener = configInfoListener;
      return this;
    }

    /**
     * 设置 ssl证书
     */
    public Builder setSslContext(SslContext sslCtx) {
      this.sslCtx = sslCtx;
      return this;
    }

    /**
     * 是否开启 日志
     */
    public Builder openLog(boolean openLog) {
      this.openLog = openLog;
      return this;
    }

    /**
     * 是否是内部测试 true 是
     */
    public Builder testServer(boolean testServer) {
      this.testServer = testServer;
      return this;
    }

    public Builder addPacketProcessor(IBasePacketProcessor packetProcessor) {
      // Processors keep the order they were added in and are copied at build().
      packetProcessors.add(packetProcessor);
      return this;
    }

    public Builder addErrorPacketProcessor(ErrorPacketProcessor errorPacketProcessor) {
      // Only one error processor is kept; a later call replaces the earlier one.
      this.errorPacketProcessor = errorPacketProcessor;
      return this;
    }

    public Builder addPacketProcessor(List<IBasePacketProcessor> packetProcessor) {
      packetProcessors.addAll(packetProcessor);
      return this;
    }

    public Builder addPushExtrasProcessor(IPushExtrasProcessor iPushExtrasProcessor) {
      pushExtrasProcessors.add(iPushExtrasProcessor);
      return this;
    }

    public Builder addPushExtrasProcessor(List<IPushExtrasProcessor> pushExtrasProcessor) {
      pushExtrasProcessors.addAll(pushExtrasProcessor);
      return this;
    }

    public Builder setStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
      if (statusChangeListeners == null) {
        statusChangeListeners = new ArrayList<>();
      }
      statusChangeListeners.add(onStatusChangeListener);
      return this;
    }

    public IShake build() {
      // Each call makes a new client from the builder's current state.
      return new ShakeClient(this);
    }
  }
}
