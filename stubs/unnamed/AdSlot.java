package unnamed;

/** Stand-in for the ad service's placement: the position an ad is asked for. */
public interface AdSlot {
    int getId();
}
