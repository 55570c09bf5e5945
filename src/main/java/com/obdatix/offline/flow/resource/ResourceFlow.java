/*
 * Runs an update as a chain of processors, built once in step order, and each step gets this flow
 * so that its processor can read the update info and module list and drive the chain. start runs
 * the first processor. A processor moves on by calling onNext, which runs the next one, and it
 * stops the chain by calling onError or throwing FlowException. onNext after the last processor
 * sets finished. A stop leaves finished false, keeps the error and logs it under the project name.
 */
package com.obdatix.offline.flow.resource;

import com.obdatix.offline.info.OfflineModuleInfo;
import com.obdatix.offline.info.OfflineProjectInfo;
import com.obdatix.offline.info.OfflineUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import app.offline.flow.FlowParams;
import app.offline.log.LogFacade;

/**
 * Runs a package update's steps in order: each step calls onNext to go on or onError to stop.
 * A stop is logged as an error through the H5 logger.
 */
public class ResourceFlow {
    public interface Processor {
        void process() throws FlowException;
    }

    public interface Step {
        Processor create(ResourceFlow flow);
    }

    public static class FlowException extends Exception {
        public FlowException(String message) {
            super(message);
        }
    }

    private final OfflineUpdateInfo updateInfo;
    private final List<OfflineModuleInfo> upgradePkgNameList;
    private final FlowParams reportParams = new FlowParams();
    private final List<Processor> processors = new ArrayList<>();
    /**
     * Starts one before the first processor so that start's onNext moves it to 0; with no steps,
     * start sets finished at once.
     */
    private int index = -1;
    public boolean finished;
    public Throwable error;

    public ResourceFlow(OfflineUpdateInfo updateInfo, List<OfflineModuleInfo> upgradePkgNameList, Step... steps) {
        this.updateInfo = updateInfo;
        this.upgradePkgNameList = upgradePkgNameList;
        for (Step step : steps) {
            processors.add(step.create(this));
        }
    }

    public void start() {
        onNext();
    }

    public OfflineUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public OfflineProjectInfo getPackageInfo() {
        return updateInfo.project;
    }

    public List<OfflineModuleInfo> getUpgradePkgNameList() {
        return upgradePkgNameList;
    }

    public FlowParams getReportParams() {
        return reportParams;
    }

    public void onNext() {
        // The index moves before process runs, so a processor that calls onNext from inside
        // process starts the following processor on the same call stack.
        if (++index >= processors.size()) {
            finished = true;
            return;
        }
        try {
            processors.get(index).process();
        } catch (FlowException e) {
            onError(e);
        }
    }

    public void onError(Throwable e) {
        error = e;
        // Reads updateInfo.project, so the update must carry a project when an error is logged.
        LogFacade.e("ResourceFlow", getPackageInfo().getProjectName() + ": " + e.getMessage());
    }
}
