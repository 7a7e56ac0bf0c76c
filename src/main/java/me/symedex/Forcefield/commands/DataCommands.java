/*
 * Handles the forcefield command: onCommand checks permissions, picks a subcommand from the first
 * argument and hands off to private helpers for inspect, add, remove and removetarget. Those
 * helpers read and change the per-player map keyed by UUID and the loaded types map keyed by name,
 * both fetched from the plugin once in the constructor. Replies come from language strings whose
 * placeholders are filled with replace calls. Save and list act on the plugin or the types map
 * directly.
 */
package me.symedex.Forcefield.commands;

import java.util.HashMap;
import java.util.UUID;

import me.symedex.Forcefield.Forcefield;
import me.symedex.Forcefield.ForcefieldType;
import me.symedex.Forcefield.PlayerForcefields;
import me.symedex.Forcefield.PluginFile;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Runs the forcefield command. Each field is set once in the constructor from the plugin and then
 * read by every subcommand.
 */
public class DataCommands implements CommandExecutor{

	PluginFile forcefieldConfig;
	PluginFile lang;
	HashMap<UUID, PlayerForcefields> playerData;
	Forcefield plugin;
	HashMap<String, ForcefieldType> forcefieldTypes;
	String prefix;
	
	public DataCommands(Forcefield plugin){
		this.plugin = plugin;
		forcefieldConfig = plugin.getForcefieldConfig();
		playerData = plugin.getAllPlayerData();
		forcefieldTypes = plugin.getForcefieldTypes();
		lang =  plugin.getLang();
		// The prefix is colour-translated once here. Later replies drop it into their "%prefix%"
		// placeholder rather than reading it again.
		prefix = ChatColor.translateAlternateColorCodes('&', lang.getString("prefix"));
	}
	
	/**
	 * Sends one message when the target has no data or an empty map. Otherwise it sends a header
	 * with the offline player's name, then the player's own listing. Any exception goes only to
	 * the server log, so the recipient may get nothing.
	 */
	private void lookupPlayer(UUID target, CommandSender recipient){
		try{
			PlayerForcefields playerForcefields = plugin.getPlayerData(target);
			if(playerForcefields == null || playerForcefields.getForcefields().isEmpty()){
				recipient.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("player-has-no-forcefields")).replace("%prefix%", prefix));
			}else{
				recipient.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-list-header")).replace("%player%", Bukkit.getOfflinePlayer(target).getName()).replace("%prefix%", prefix));
				playerForcefields.printForcefields(recipient);
			}
		}catch(Exception e){
			Bukkit.getServer().getLogger().info("Error while inspecting player: " + e.toString());
		}
	}
	
	/**
	 * Presence is keyed by UUID, so a name change keeps the same entry.
	 */
	private Boolean hasData(Player player){
		return playerData.containsKey(player.getUniqueId());
	}
	
	/**
	 * Creates an empty entry only when none exists, so existing forcefields are never replaced.
	 */
	private void addPlayerData(Player p){
		if(!(hasData(p))){
			playerData.put(p.getUniqueId(), new PlayerForcefields(p.getUniqueId()));
		}
	}
	
	private void addForcefield(CommandSender sender, Player affected, String ff, String target){
		// Without braces this if governs only the next try. The type check below runs whether or
		// not data had to be created.
		if(!hasData(affected))
			try{
				addPlayerData(affected);
			}catch(Exception e){
				Bukkit.getLogger().info("Error creating player data: " + e.toString());
			}
		
			// The type name must match a loaded key exactly, since the keys are plain HashMap
			// strings. An unknown name gets the not-found reply and changes nothing.
			if(forcefieldTypes.keySet().contains(ff)){
					try{
						PlayerForcefields affectedFF = playerData.get(affected.getUniqueId());
						Bukkit.getLogger().info("Got player data");
						try{
							// Skip when the player already has this target on the forcefield type
							if(affectedFF.getForcefields().containsKey(forcefieldTypes.get(ff))){
								// The early return happens only when both the type and this exact
								// target are present. A known type with a new target falls through
								// and is added.
								if(affectedFF.getForcefields().get(forcefieldTypes.get(ff)).contains(target)){
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-target-already-active")).replace("%player%", affected.getDisplayName()).replace("%forcefield%", ff).replace("%target%", target).replace("%prefix%", prefix));
									return;
								}
							}
							affectedFF.addForcefieldType(forcefieldTypes.get(ff), target);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-type-added")).replace("%player%", affected.getDisplayName()).replace("%forcefield%", ff).replace("%target%", target).replace("%prefix%", prefix));
						}catch(Exception e){
							Bukkit.getLogger().info("Error retrieving player's forcefields: " + e.toString());
						}
					}catch(Exception e){
						Bukkit.getLogger().info("Error fetching player's data: " + e.toString());
					}
			}else{
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-not-found")).replace("%player%", affected.getDisplayName()).replace("%forcefield%", ff).replace("%target%", target).replace("%prefix%", prefix));
			}
			
	
	}
	
	/**
	 * Returns true only when the player is non-null, has data, holds the named type, and the
	 * removal itself reports success. Every other path returns false, which the caller turns into
	 * the failure message.
	 */
	private Boolean removeForcefield(Player affected, String ff) {
		if(affected != null){
			if(hasData(affected)){
				PlayerForcefields affectedFF = playerData.get(affected.getUniqueId());
				// Writes the label of each type the player holds to the server log before the
				// check.
				for(ForcefieldType fft: affectedFF.getForcefields().keySet()){
					Bukkit.getLogger().info(fft.getLabel());
				}
				// The presence check takes the type name, but the removal takes the ForcefieldType
				// looked up from the loaded map by that name.
				if(affectedFF.hasForceField(ff)){
					if(affectedFF.removeForcefield(forcefieldTypes.get(ff))){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Works like removeForcefield but adds a hasTarget check on the resolved type. Only that
	 * single target is removed and the type stays.
	 */
	private Boolean removeForcefieldTarget(Player affected, String ff, String target) {
		if(affected != null){
			if(hasData(affected)){
				PlayerForcefields affectedFF = playerData.get(affected.getUniqueId());
				if(affectedFF.hasForceField(ff)){
					if(affectedFF.hasTarget(forcefieldTypes.get(ff), target)){
						if(affectedFF.removeForcefieldTarget(forcefieldTypes.get(ff), target)){
							return true;
						}else{
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	
	/**
	 * Returning false makes the server show the command's usage text. That happens without the
	 * base permission, with no arguments, with an unknown subcommand, or with a wrong argument
	 * count for add, remove or removetarget. A missing sub-permission returns true with no reply.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender.hasPermission("forcefield.use")){
			// Null for a console sender, which has only the forms that name a player.
			Player player = sender instanceof Player ? (Player) sender : null;
			
			if(args.length == 0){
				return false;
			}else{
				// Subcommands are matched ignoring case. Save writes the data through the plugin
				// and sends no reply.
				if(args[0].equalsIgnoreCase("save")){
					plugin.savePlayerData();
				}else if(args[0].equalsIgnoreCase("inspect")){
					if(sender.hasPermission("forcefield.inspect")){
						// With one argument the sender inspects themselves. Any count other than
						// one or two does nothing and still returns true.
						if(args.length == 1){
							lookupPlayer(player.getUniqueId(), player);
						}else if(args.length == 2){
							// The offline lookup lets inspect accept players who are not online.
							lookupPlayer(Bukkit.getOfflinePlayer(args[1]).getUniqueId(), sender);
						}
					}
				}else if (args[0].equalsIgnoreCase("help")){
						// The help text is fixed here rather than read from the language file.
						sender.sendMessage(prefix + ChatColor.translateAlternateColorCodes('&', "&eCommand Info:"));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6&oItalicized &6arguments are optional."));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/forcefield add &6&o<player> &6<forcefield> <target>" + " &e&o- Add a forcefield type and target to a player."));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/forcefield remove <player> <forcefield> &e&o- Remove a forcefield type and all targets from a player."));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/forcefield removetarget &6&o<player> &6<forcefield> <target> &e&oRemove a single target from a player's forcefield type."));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/forcefield list" + " &e&o- List all loaded forcefield types."));
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6/forcefield inspect &6&o<player>" + " &e&o- List the forcefield types and targets that a player has active."));
				}else if(args[0].equalsIgnoreCase("add")){
					if(sender.hasPermission("forcefield.modify")){
						// For "/forcefield add Alex typeA mobB" the args are [add, Alex, typeA,
						// mobB]. That is length 4, so Alex is the affected player. With three args
						// the sender is both the affected player and the one who gets the reply.
						if(args.length < 3 || args.length > 4){
							return false;
						}else if(args.length == 4){
							// An offline or unknown player gets no reply, as with remove.
							if(Bukkit.getPlayer(args[1]) != null){
								// Only players currently online are found by this lookup.
								addForcefield(sender, Bukkit.getPlayer(args[1]), args[2], args[3]);
							}
						}else if(args.length == 3){
							addForcefield(player, player, args[1], args[2]);
						}
					}
				}else if(args[0].equalsIgnoreCase("remove")){
					if(sender.hasPermission("forcefield.modify")){
						if(args.length < 2 || args.length > 3){
							return false;
						}else if(args.length == 3){
							if(Bukkit.getPlayer(args[1]) != null){
								if(removeForcefield(Bukkit.getPlayer(args[1]), args[2])){
									// %player% takes the name as typed in args[1]. The self form
									// further down uses the player-list name.
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-type-removed")).replace("%player%", args[1]).replace("%forcefield%", args[2]).replace("%prefix%", prefix));
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-remove-failed")).replace("%player%", args[1]).replace("%forcefield%", args[2]).replace("%prefix%", prefix));
								}
							}
						}else {
							// With two args the sender removes a type from themselves.
							if(removeForcefield(player, args[1])){
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-type-removed")).replace("%player%", player.getPlayerListName()).replace("%forcefield%", args[1]).replace("%prefix%", prefix));
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-remove-failed")).replace("%player%", player.getPlayerListName()).replace("%forcefield%", args[1]).replace("%prefix%", prefix));
							}
						}
					}
				}else if(args[0].equalsIgnoreCase("removetarget")){
					if(sender.hasPermission("forcefield.modify")){
						if(args.length < 3 || args.length > 4){
							return false;
						}else if(args.length == 4){
							if(Bukkit.getPlayer(args[1]) != null){
								if(removeForcefieldTarget(Bukkit.getPlayer(args[1]), args[2], args[3])){
									// The success reply needs the type, the exact target and a
									// successful removal. Otherwise the failure reply goes to the
									// sender.
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-target-removed")).replace("%player%", args[1]).replace("%forcefield%", args[2]).replace("%target%", args[3]).replace("%prefix%", prefix));
								}else{
									sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-target-remove-failed")).replace("%player%", args[1]).replace("%forcefield%", args[2]).replace("%target%", args[3]).replace("%prefix%", prefix));
								}
							}
						}else {
							// With three args the sender removes one of their own targets.
							if(removeForcefieldTarget(player, args[1], args[2])){
                                 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-target-removed")).replace("%player%", player.getPlayerListName()).replace("%forcefield%", args[1]).replace("%target%", args[2]).replace("%prefix%", prefix));
							}else{
								sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-target-remove-failed")).replace("%player%", player.getPlayerListName()).replace("%forcefield%", args[1]).replace("%target%", args[2]).replace("%prefix%", prefix));
							}
						}
					}
				}else if(args[0].equalsIgnoreCase("list")){
					if(sender.hasPermission("forcefield.list")){
						if(forcefieldTypes.isEmpty()){
            					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("no-forcefields-loaded")).replace("%prefix%", prefix));
						}else{
            					// Labels are sent in the map's iteration order, which a HashMap
            					// does not fix.
            					for(ForcefieldType f : forcefieldTypes.values()){
            						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', lang.getString("forcefield-list-item")).replace("%forcefield%", f.getLabel()).replace("%prefix%", prefix));
            					}
						}
					}
				}else{
					return false;
				}

			}
			// Every matched subcommand ends here with true, including branches that sent no reply.
			return true;
		}else{
			return false;
		}
	}
}
