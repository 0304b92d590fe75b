/*
 * Mutable static settings: the exit and pull fetch URLs and a flag, shared across classes.
 */
package dt.util.gamepu;

public class Constants {
	public static String URL_EXIT = "http://home.game.example/exit.txt";
	public static String URL_PULL = "http://home.game.example/pull.txt";
	public static boolean game = false;
}
