package com.prideren.shakesdk.job.send;

import com.prideren.shakesdk.ShakeContext;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.util.LogUtil;
import com.prideren.shakesdk.util.UniqueLinkedBlockingQueue;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Single sender: packets queued from any thread are written to the channel in order by one worker
 * thread.
 */
public class SendMsgJob implements Runnable {

    private static SendMsgJob instance;
    private Executor executor;
    private ShakeContext shakeContext;
    /**
     * Bounded at 50, so put blocks the caller while the queue is full.
     */
    private UniqueLinkedBlockingQueue<Packet> replyQueue = new UniqueLinkedBlockingQueue<Packet>(50);

    private SendMsgJob() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static SendMsgJob getInstance() {
        if (instance == null) {
            synchronized (SendMsgJob.class) {
                if (instance == null) {
                    instance = new SendMsgJob();
                }
            }
        }
        return instance;
    }

    /**
     * put can block; if it fails the packet is only logged and dropped.
     */
    public void addPacket(Packet packet) {
        try {
            replyQueue.put(packet);
        } catch (Exception e) {
            LogUtil.e("can't add packet into replyQueue  packet : " + packet, e);
        }
    }

    public void startSendJob(ShakeContext shakeContext) {
        this.shakeContext= shakeContext;
        // Each call submits another run loop to the same single thread, so it starts only after
        // any earlier loop has ended.
        executor.execute(this);
    }

    @Override
    public void run() {
        while (true) {
            LogUtil.i("wating  packet ....");
            Packet packet = null;
            try {
                // Checked before every take and again after it, so the loop ends once the channel
                // closes; a packet taken after the close is left in the queue.
                if (shakeContext == null || shakeContext.getChannel() == null || !shakeContext.getChannel().isOpen() || !shakeContext.getChannel().isActive()) {
                    LogUtil.e("shakeContext  error ....");
                    break;
                }
                packet = replyQueue.take();
                LogUtil.i("take  packet : " + packet);
                if (shakeContext.getChannel() == null || !shakeContext.getChannel().isActive()) {
                    replyQueue.offer(packet);
                    break;
                }
                shakeContext.getChannel().writeAndFlush(packet);
            } catch (Exception e) {
                LogUtil.e("发送失败", e);
                // A packet that failed to send is queued again at the back, so its order relative
                // to later packets is lost; offer does not block this only consumer on a full
                // queue.
                if (packet != null && !replyQueue.offer(packet)) {
                    LogUtil.e("replyQueue is full, packet dropped : " + packet, e);
                }
            }
        }
    }

    /**
     * Drops pending packets but does not stop the run loop.
     */
    public void release(){
        try {
            replyQueue.clear();
        }catch (Throwable t){
            LogUtil.e("SendMsgJob clear queue",t);
        }
    }
}
