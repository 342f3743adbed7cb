/*
 * Routes incoming packets and push extras to registered handlers, each run through a queue-backed
 * ProcessorThread. Packet processors are keyed by their type byte, and a processor that handles
 * responses is also keyed by its response type, with both keys sharing one thread. Processors with
 * a zero pool size share the normal thread; others get their own. Type 6 push packets are parsed
 * by a BasePushProcessor, which calls addPushExtrasJob so each extras map reaches the
 * IPushExtrasProcessor registered under its biz string. The instance is a lazily created
 * singleton.
 */
package com.prideren.shakesdk.processor;

import com.prideren.shakesdk.job.ProcessorThread;
import com.prideren.shakesdk.job.packet.PacketProcessorJob;
import com.prideren.shakesdk.job.packet.PacketProcessorJobItem;
import com.prideren.shakesdk.job.push.PushProcessorJob;
import com.prideren.shakesdk.job.push.PushProcessorJobItem;
import com.prideren.shakesdk.processor.packet.request.BasePushProcessor;
import com.prideren.shakesdk.processor.packet.request.IPushExtrasProcessor;
import com.prideren.shakesdk.protocol.Packet;
import com.prideren.shakesdk.protocol.proto.Push;
import com.prideren.basehttp.callback.Convert;
import com.prideren.shakesdk.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * processor 管理
 */
public class ProcessorManager {


    private static ProcessorManager instance;
    /**
     * A response-handling processor appears here twice, under its request type and its response
     * type.
     */
    private Map<Byte, IBasePacketProcessor> packetProcessors = new ConcurrentHashMap<>();
    /**
     * The shared normal thread can appear under many type keys at once.
     */
    private Map<Byte, ProcessorThread<PacketProcessorJob>> packetProcessJob = new ConcurrentHashMap<>(10);
    /**
     * A later registration with the same biz type replaces the earlier one.
     */
    private Map<String, IPushExtrasProcessor> pushProcessors = new ConcurrentHashMap<>(5);

    private ProcessorThread<PacketProcessorJob> normalJobThread;
    /**
     * Null until the first extras processor is registered; addPushExtrasJob cannot reach it before
     * then because pushProcessors is still empty.
     */
    private ProcessorThread<PushProcessorJob> pushProcessJob;

    private ErrorPacketProcessor errorPacketProcessor;
    private ProcessorThread<PacketProcessorJob> errorProcessorThread;

    /**
     * Lower bound for every processor queue; smaller values from getMaxQueueSize are raised to it.
     */
    private static final int MIN_QUEUE_SIZE = 50;

    private ProcessorManager() {
        addNormalJobThread();
    }

    public static ProcessorManager getInstance() {
        if (instance == null) {
            synchronized (ProcessorManager.class) {
                if (instance == null) {
                    instance = new ProcessorManager();
                }
            }
        }
        return instance;
    }

    private void addNormalJobThread() {
        PacketProcessorJob packetProcessorJob = new PacketProcessorJob();
        normalJobThread = new ProcessorThread<>(packetProcessorJob, 2, MIN_QUEUE_SIZE , "normal");
    }

    public void addPacketProcessor(IBasePacketProcessor packetProcessor) {
        // When no processors are registered, as on the first call or after release has shut down
        // every mapped thread, a fresh shared thread replaces the old one so new shared processors
        // do not land on a stopped thread.
        if (packetProcessors == null || packetProcessors.size() == 0) {
            addNormalJobThread();
        }
        packetProcessors.put(packetProcessor.getType(), packetProcessor);
        int maxQueueSize = packetProcessor.getMaxQueueSize();
        // The clamped size only matters for a dedicated thread; a requested size of 20, for
        // example, becomes 50.
        if (maxQueueSize < MIN_QUEUE_SIZE) {
            maxQueueSize = MIN_QUEUE_SIZE;
        }
        ProcessorThread<PacketProcessorJob> thread;
        // A pool size of 0 selects the shared thread; any other value builds a dedicated thread of
        // that size named by getProcessorId.
        if (packetProcessor.getThreadPoolSize() == 0) {
            thread = normalJobThread;
        } else {
            PacketProcessorJob packetProcessorJob = new PacketProcessorJob();
            thread = new ProcessorThread<PacketProcessorJob>(packetProcessorJob, packetProcessor.getThreadPoolSize(), maxQueueSize, packetProcessor.getProcessorId());
        }
        packetProcessJob.put(packetProcessor.getType(), thread);
        // For the chat processor both 5 and 0x85 map to the same processor and thread;
        // needProcessResponse returning true requires a ResponseBasePacketProcessor, or the cast
        // throws.
        if(packetProcessor.needProcessResponse()){
            byte resType = ((ResponseBasePacketProcessor)packetProcessor).getResponseType();
            packetProcessors.put(resType , packetProcessor);
            packetProcessJob.put(resType, thread);
        }

    }

    /**
     * A null argument is ignored; a second call replaces the processor and builds a new one-sized
     * thread for it.
     */
    public void addErrorProcessor(ErrorPacketProcessor errorPacketProcessor) {
        if (errorPacketProcessor == null) {
            return;
        }
        this.errorPacketProcessor = errorPacketProcessor;
        PacketProcessorJob packetProcessorJob = new PacketProcessorJob();
        errorProcessorThread = new ProcessorThread<PacketProcessorJob>(packetProcessorJob, 1, MIN_QUEUE_SIZE, errorPacketProcessor.getProcessorId());
    }

    public void addPacketProcessors(List<IBasePacketProcessor> packetProcessors) {
        for (IBasePacketProcessor packetProcessor : packetProcessors) {
            addPacketProcessor(packetProcessor);
        }
    }


    /**
     * The push thread is created before the registration, so addPushExtrasJob always finds it once
     * any extras processor exists.
     */
    private void addPushProcessor(IPushExtrasProcessor extrasProcessor) {
        initPushProcessors();
        pushProcessors.put(extrasProcessor.getType(), extrasProcessor);
    }

    public void addPushProcessor(List<IPushExtrasProcessor> extrasProcessor) {

        // Runs before the extras processors are added so that type 6 packets have a processor that
        // forwards their extras here.
        checkPushProcessor();
        for (IPushExtrasProcessor extrasProcessors : extrasProcessor) {
            addPushProcessor(extrasProcessors);
        }
    }

    public void addPacketJob(Packet packet) {
        LogUtil.d("addPacketJob status: " + packet.getStatus());
        // Non-zero status goes to the error processor only when one is registered; otherwise such
        // packets are dispatched by type like any other.
        if (packet.getStatus() != 0 && errorProcessorThread != null) {
            PacketProcessorJobItem packetProcessorJobItem = new PacketProcessorJobItem(errorPacketProcessor, packet);
            errorProcessorThread.addItem(packetProcessorJobItem);
        } else {
            byte type = packet.getType();
            IBasePacketProcessor packetProcessor = packetProcessors.get(type);
            // Packets of an unregistered type are logged and dropped.
            if (packetProcessor == null) {
                LogUtil.e("can`t find type : " + type);
                return;
            }
            PacketProcessorJobItem packetProcessorJobItem = new PacketProcessorJobItem(packetProcessor, packet);
            LogUtil.d("将item放到packetProcessJob中,type: " + packet.getType());
            // Processor and thread are put and cleared together, so a found processor has a thread
            // here.
            packetProcessJob.get(type).addItem(packetProcessorJobItem);
        }

    }

    public void addPushExtrasJob(String type, Map<String, String> extras) {
        // Null or empty extras are dropped before any lookup.
        if (extras == null || extras.size() == 0) {
            return;
        }
        IPushExtrasProcessor pushProcessor = pushProcessors.get(type);
        if (pushProcessor == null) {
            LogUtil.e("push extras type : " + type + "未注册");
            return;
        }
        // The extras map is turned into one JSON string, which is what the push job hands to the
        // processor.
        String json = Convert.toJson(extras);
        PushProcessorJobItem pushProcessorJobItem = new PushProcessorJobItem(pushProcessor, json);
        pushProcessJob.addItem(pushProcessorJobItem);
    }

    private void initPushProcessors() {
        if (pushProcessJob == null) {
            PushProcessorJob pushProcessorJob = new PushProcessorJob();
            pushProcessJob = new ProcessorThread<PushProcessorJob>(pushProcessorJob, 1, MIN_QUEUE_SIZE, "push");
        }
    }

    // 推送 packet 需要有处理器，才能把 extras 分发给 push 处理器
    private void checkPushProcessor() {
        // An already registered type 6 processor is kept; otherwise one with an empty reminder
        // hook is installed, so extras are still forwarded while reminders are ignored.
        if (!packetProcessors.containsKey((byte) 6)) {
            addPacketProcessor(new BasePushProcessor() {
                @Override
                protected void process(Push.Rev revProto, byte status) {

                }
            });
        }
    }

    /**
     * Shuts down every thread mapped to a packet type, then clears both maps and the error thread;
     * push processors and their thread are kept, and later non-zero status packets fall through to
     * type dispatch.
     */
    public void release() {
        for (Byte type : packetProcessJob.keySet()) {
            try {
                // Removing while iterating is allowed by the concurrent map's key set; a shared
                // thread listed under several types is shut down once per type.
                ProcessorThread<PacketProcessorJob> processorThread = packetProcessJob.remove(type);
                if (processorThread != null) {
                    processorThread.shutdown();
                }
            } catch (Exception e) {
                LogUtil.e("ProcessorThread" + type + " release exception", e);
            }
        }
        packetProcessJob.clear();
        packetProcessors.clear();
        if (errorProcessorThread != null) {
            errorProcessorThread.shutdown();
            errorProcessorThread = null;
        }
    }
}
