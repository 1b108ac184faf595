// Stand-in for GreedyGame's ad error; the stand-in ads never fail, so none is made.
package k2;

public class a_2 {
}
