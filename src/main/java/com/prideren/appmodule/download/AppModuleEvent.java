/*
 * Plain value objects that the download utility posts on EventBus: a failed module, a module's
 * download percent, and a freshly installed module; SaveAppModulesFinnishEvent carries only an
 * integer status.
 */
package com.prideren.appmodule.download;

import com.prideren.appmodule.module.AppModule;

public class AppModuleEvent {

    public static class RefreshModuleFailEvent {
        AppModule module;

        public RefreshModuleFailEvent(AppModule module) {
            this.module = module;
        }

        public AppModule getModule() {
            return module;
        }
    }

    public static class RefreshModuleProgressEvent {
        AppModule module;
        /**
         * Whole percent from the download fraction, truncated, for example 0.437 gives 43.
         */
        int progress;
        public RefreshModuleProgressEvent(AppModule module, int progress) {
            this.module = module;
            this.progress = progress;
        }

        public AppModule getModule() {
            return module;
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * Posted after a module's files are extracted and needUpgrade is cleared.
     */
    public static class RefreshModuleChangeEvent {
        AppModule module;
        public RefreshModuleChangeEvent(AppModule module) {
            this.module = module;
        }

        public AppModule getModule() {
            return module;
        }
    }

    public static class SaveAppModulesFinnishEvent {
        public int status;
        public SaveAppModulesFinnishEvent(int status) {
            this.status = status;
        }
    }
}
