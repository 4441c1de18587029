// Stand-in for a Play services tasks internal (obfuscated "b.e"): delivers a completed task to d's listener.
package com.google.android.gms.b;

final class e implements Runnable {
    private final d<?> delivery;
    private final b task;

    e(d<?> delivery, b task) {
        this.delivery = delivery;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        synchronized (delivery.b) {
            if (delivery.c != null) {
                ((a) delivery.c).a(task);
            }
        }
    }
}
