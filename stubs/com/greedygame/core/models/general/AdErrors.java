// Stand-in for GreedyGame's ad error; the stand-in ads never fail, so none is made.
package com.greedygame.core.models.general;

public class AdErrors {
}
