package unnamed;

/** Stand-in for the ad service's placement: it keeps the position it is made for. */
public class AdSlotImpl implements AdSlot {
    private final int id;

    public AdSlotImpl(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }
}
