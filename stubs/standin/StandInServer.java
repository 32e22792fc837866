package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the game server, not a real one: it loads the plugin named by plugin.yml on the
 * class path, gives it its data folder (server folder/plugins/name) and an economy kept in memory,
 * enables it, runs its scheduler at 20 ticks a second and reads console lines:
 * "NAME: /command args" runs a command as player NAME (online from the first line), "op NAME",
 * "give NAME ID [AMOUNT]" (a stack into NAME's hand), "stop" (or the end of input), and any other
 * line runs as the console, which is op. It prints what each player and the console are sent,
 * colour codes stripped, behind the receiver's name, and a line for each stack given and each
 * payment. Tests call {@link #type(String)} and {@link #tick(int)} instead of the console and clock.
 */
public class StandInServer implements Server, BukkitScheduler, PluginManager {

    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): /(.*)");

    private final PrintStream out;
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;
    private final ServicesManager services = new ServicesManager();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>();
    private final Sender console = new Sender("CONSOLE", true);
    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int lastTaskId = 0;
    private long currentTick = 0;
    private boolean enabled = false;

    public StandInServer(File serverFolder, PrintStream out) throws Exception {
        this.out = out;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only the level and the raw message are printed here, unlike the server's
                // console: log parameters are not filled in and an exception passed with the
                // record is not shown.
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(this, description, new File(serverFolder, "plugins/" + description.getName()));
        services.register(Economy.class, new StandInEconomy());
        enabled = true;
        plugin.onEnable();
    }

    /**
     * @param args the server folder, target/server by default
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"), System.out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long started = System.nanoTime();
        while (true) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && !server.type(line)) {
                return;
            }
            server.tick((int) ((System.nanoTime() - started) / 50_000_000L - server.currentTick));
        }
    }

    /**
     * Runs one console line.
     *
     * @return false once the line stopped the server
     */
    public boolean type(String line) {
        line = line.trim();
        String[] words = line.split("\\s+");
        Matcher playerLine = PLAYER_LINE.matcher(line);
        if (line.isEmpty()) {
            return true;
        } else if (line.equals("stop")) {
            disablePlugin(plugin);
            return false;
        } else if (words[0].equals("op") && words.length == 2) {
            player(words[1]).op = true;
            out.println("Made " + words[1] + " a server operator");
        } else if (words[0].equals("give") && (words.length == 3 || words.length == 4)) {
            try {
                int amount = words.length == 4 ? Integer.parseInt(words[3]) : 1;
                player(words[1]).hand = new ItemStack(Integer.parseInt(words[2]), amount, (short) 0, (byte) 0);
                out.println(words[1] + " holds " + player(words[1]).hand);
            } catch (NumberFormatException e) {
                out.println("Usage: give NAME ID [AMOUNT]");
            }
        } else if (playerLine.matches()) {
            dispatch(player(playerLine.group(1)), playerLine.group(2));
        } else {
            dispatch(console, line.startsWith("/") ? line.substring(1) : line);
        }
        return true;
    }

    /**
     * Advances the scheduler by the given number of ticks, running the tasks that fall due.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
                Task task = entry.getValue();
                if (tasks.containsKey(entry.getKey()) && task.nextTick <= currentTick) {
                    task.nextTick += task.period;
                    task.runnable.run();
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (String name : description.getCommands().keySet()) {
            PluginCommand command = plugin.getCommand(name);
            if (enabled && (name.equalsIgnoreCase(words[0])
                    || command.getAliases().stream().anyMatch(words[0]::equalsIgnoreCase))) {
                try {
                    command.execute(sender, words[0], args);
                } catch (RuntimeException e) {
                    sender.sendMessage("An internal error occurred while attempting to perform this command");
                    e.printStackTrace(out);
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"help\" for help.");
    }

    private StandInPlayer player(String name) {
        // A player exists from the first line that names it and is never removed, so
        // getOnlinePlayers lists every name seen so far, unlike the real server, which lists only
        // connected players.
        return players.computeIfAbsent(name, StandInPlayer::new);
    }

    @Override
    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return services;
    }

    @Override
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        lastTaskId++;
        tasks.put(lastTaskId, new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
        return lastTaskId;
    }

    @Override
    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    @Override
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled) {
            enabled = false;
            // The real server also unregisters the plugin's services when it disables the plugin.
            // Here only the scheduled tasks are dropped, and the economy stays registered.
            tasks.clear();
            plugin.onDisable();
        }
    }

    /**
     * A node that plugin.yml declares follows its default (true, false, op, not op); any other
     * node only ops hold.
     */
    private boolean hasPermission(String node, boolean op) {
        Map<String, Object> permission = description.getPermissions().get(node);
        // Bukkit reads a default after stripping all but letters and '!', so it also accepts forms
        // such as notop, !op, isop and admin, and it gives a declared node with no default to ops.
        // Here only the exact values true, op and not op grant anything, so those other forms and
        // a missing default deny everyone.
        String value = permission == null ? "op" : String.valueOf(permission.get("default")).toLowerCase(Locale.ROOT);
        return value.equals("true") || (value.equals("op") && op) || (value.equals("not op") && !op);
    }

    private static class Task {
        final Runnable runnable;
        long nextTick;
        final long period;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }
    }

    private class Sender implements CommandSender {
        private final String name;
        boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            out.println(name + ": " + message.replaceAll("\u00a7.", ""));
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String node) {
            return StandInServer.this.hasPermission(node, op);
        }
    }

    private class StandInPlayer extends Sender implements Player, PlayerInventory {
        ItemStack hand = new ItemStack(0, 0, (short) 0, (byte) 0);

        StandInPlayer(String name) {
            super(name, false);
        }

        @Override
        public PlayerInventory getInventory() {
            return this;
        }

        @Override
        public ItemStack getItemInHand() {
            return hand;
        }

        @Override
        public void addItem(ItemStack... items) {
            for (ItemStack item : items) {
                // Unlike Bukkit's addItem, which stores the items and returns those that did not
                // fit, this only prints each stack, and the inventory and the held item stay as
                // they were.
                out.println("[inventory] " + getName() + " gets " + item);
            }
        }
    }

    private class StandInEconomy implements Economy {
        private final Map<String, Double> balances = new HashMap<String, Double>();

        @Override
        public void depositPlayer(String playerName, double amount) {
            double balance = balances.merge(playerName, amount, Double::sum);
            out.println("[economy] " + playerName + " is paid " + format(amount) + ", balance " + format(balance));
        }

        @Override
        public String format(double amount) {
            return String.format(Locale.ROOT, "%.2f coins", amount);
        }
    }
}
