/*
 * Posted on XJMapActivity.uiHandler as the activity's simulationStep field. Each run moves the
 * simulated position one step, and onSimulationStep reposts this same instance while simulated
 * navigation is running.
 */
package com.alveno.map.ui.activity;

/**
 * Runnable bound to one activity; each run forwards to XJMapActivity.onSimulationStep for it.
 */
final class SimulationStepRunnable implements Runnable {
    private final XJMapActivity activity;

    private SimulationStepRunnable(XJMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XJMapActivity.onSimulationStep(activity);
    }

    public static Runnable create(XJMapActivity activity) {
        return new SimulationStepRunnable(activity);
    }
}
