/*
 * Describes an item, its receiver account sequence and whether a receiver is set, and renders all
 * three on one line.
 */
package bp.nmsinapp.helper.data;

public class Transaction {
    public boolean isPresent;
    public String itemId;
    public long receiverAccountSeq;

    public Transaction(String itemId, long receiverAccountSeq) {
        this.itemId = itemId;
        this.receiverAccountSeq = receiverAccountSeq;
        // Zero means no receiver; any other value, negative included, sets isPresent.
        if (receiverAccountSeq == 0)
            this.isPresent = false;
        else
            this.isPresent = true;
    }

    @Override
    public String toString() {
        // Example: item "a" with sequence 5 gives "isPresent: true itemId: a receiverAccountSeq:
        // 5".
        StringBuffer ret = new StringBuffer();
        ret.append("isPresent: ");
        ret.append(isPresent ? "true" : "false");
        ret.append(" itemId: ");
        ret.append(itemId);
        ret.append(" receiverAccountSeq: ");
        ret.append(receiverAccountSeq);
        return ret.toString();
    }
}
