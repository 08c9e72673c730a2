package app.dispatch;

import core.Registration;

public final class PublishTask implements Runnable {

    public final int type;
    public final QueryHandle owner;
    public final Registration task;

    public PublishTask(QueryHandle owner, Registration task, int type) {
        this.type = type;
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Only type 0 registers; any other value unregisters the same registration.
        if (type == 0) {
            owner.repository.register(task);
        } else {
            owner.repository.unregister(task);
        }
    }
}
