package unnamed;

/** Stand-in for the ad service's ad content: the service answers no fill, so none is ever made. */
public class AdData {
}
