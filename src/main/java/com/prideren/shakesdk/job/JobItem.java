/*
 * One unit of queued work: a job, its processor and an id.
 */
package com.prideren.shakesdk.job;

/** 描述:任务单元类 */
public interface JobItem<P, J> {

    P getProcessor();

    J getJob();

    String getId();
}
