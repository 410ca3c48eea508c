/**
 * Holder of three public int counters and a private start time.
 */
public final class Counter
{
    public int index;
    public int count;
    public int total;
    private long startTime = Long.MIN_VALUE;
}
