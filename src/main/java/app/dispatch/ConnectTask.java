package app.dispatch;

public final class ConnectTask implements Runnable {

    public final boolean keep;
    public final QueryHandle owner;

    public ConnectTask(QueryHandle owner, boolean keep) {
        this.owner = owner;
        this.keep = keep;
    }

    /**
     * keep is passed through as is, and the third argument is always false.
     */
    @Override
    public final void run() {
        owner.repository.updateSync(owner.spec(), keep, false);
    }
}
