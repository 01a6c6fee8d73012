package com.daldato.sync.protocol;

/**
 * Wrapper
 */
public class SyncResult {
    /*
     * the owner of this sync result.
     */
    final ResponseContent owner;

    /*
     * local id.
     */
    public long lid;

    /*
     * server assigned id.
     */
    public String sid;

    /*
     * operation of the sync.
     */
    public int op;

    /*
     * result of the sync.
     */
    public boolean result;

    /*
     * sync resule owned by a response content
     */
    public SyncResult(ResponseContent owner) {
        super();

        this.owner = owner;

        lid = -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("lid: ");
        sb.append(lid);

        sb.append(" sid: ");
        sb.append(sid);

        sb.append(" op : ");
        sb.append(op);

        sb.append(" result: ");
        sb.append(result);

        return sb.toString();
    }
}
