// Stand-in host (not a real server): a console that starts the plug-in on the stand-in server and plays the
// server's part, line by line from standard input, until stop or end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File(args.length > 0 ? args[0] : "plugins"));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] w = line.trim().split("\\s+");
            try {
                if (w[0].equals("join") && w.length > 5) {
                    server.join(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                } else if (w[0].equals("join")) {
                    server.join(w[1], "world", 0, 0, 0);
                } else if (w[0].equals("op")) {
                    server.op(w[1]);
                } else if (w[0].equals("move")) {
                    server.move(w[1], w[2], Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
                } else if (w[0].equals("tick")) {
                    server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                } else if (w[0].equals("quit")) {
                    server.quit(w[1]);
                } else if (w.length > 1 && w[1].startsWith("/")) {
                    server.command(w[0], line.trim().substring(w[0].length()).trim().substring(1));
                } else if (!w[0].isEmpty()) {
                    System.out.println("Lines: join <name> [<world> <x> <y> <z>], op <name>, move <name> <world> <x> <y> <z>, "
                            + "<name> /<command> [args...], tick [n], quit <name>, stop");
                }
            } catch (RuntimeException e) {
                System.out.println("Could not run '" + line + "': " + e);
            }
        }
        server.stop();
    }
}
