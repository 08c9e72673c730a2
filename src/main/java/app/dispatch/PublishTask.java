/*
 * Defers a registration change on the owner's repository: when run, type 0 registers the given
 * registration and any other type unregisters it.
 */
package app.dispatch;

import core.Registration;

public final class PublishTask implements Runnable {

    public final int type;
    public final QueryHandle owner;
    public final Registration registration;

    public PublishTask(QueryHandle owner, Registration registration, int type) {
        this.type = type;
        this.owner = owner;
        this.registration = registration;
    }

    @Override
    public final void run() {
        if (type == 0) {
            owner.repository.register(registration);
        } else {
            owner.repository.unregister(registration);
        }
    }
}
