package com.rendazo.bukkitplugins.quiz.rewards;

import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Converts item rewards to and from the text form id%data#amount[enchId%level,...].
 */
public class ItemRewardFactory implements IRewardFactory {
	/*
	 * (non-Javadoc)
	 * @see
	 * com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#onCommand(org.bukkit
	 * .command.CommandSender, java.lang.String[])
	 */
	@Override
	public IReward onCommand(CommandSender commandSender, String[] args) throws RewardWizardException {

		// check if player is in-game
		if(commandSender instanceof Player) {
			// An in-game sender always gets the stack in hand, and any arguments are ignored.
			final Player player = (Player)commandSender;

			// hand item
			ItemStack itemStack = player.getItemInHand();
			// set an option
			return new ItemReward(itemStack);
		}
		else {// sender is console
			IReward option;
			try {
				// Missing arguments, a null argument or enchantments the item refuses throw here,
				// and all end in the format error below.
				option = this.createReward(args[0]);
			}
			catch(NullPointerException e) {
				option = null;
			}
			catch(IndexOutOfBoundsException e) {
				option = null;
			}
			catch(IllegalArgumentException e) {
				option = null;
			}
			// An id that is not a number comes back as -1, and ends in the format error too.
			if(option != null && ((ItemReward)option).getItemStack().getTypeId() != -1) {
				return option;
			}
			else {// incorrect format
				throw new RewardWizardException("Incorrect item format. Expected: id%data#amount[enchantment%level]");
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#createReward(
	 * java.lang.String)
	 */
	@Override
	public IReward createReward(String source) {
		return new ItemReward(this.getItemStack(source));
	}

	/*
	 * (non-Javadoc)
	 * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#createSource(
	 * com.rendazo.bukkitplugins.quiz.rewards.IReward)
	 */
	@Override
	public String createSource(IReward reward) {
		return this.getItemStackString(((ItemReward)reward).getItemStack());
	}

	/**
	 * Convert the specified itemstack into a string. The format is
	 * [itemID]%[data]#[amount], followed by
	 * [[enchantmentID]%[enchantmentLevel],[enchantmentID]%[enchantmentLevel],...]
	 * if the itemstack has enchantments.
	 * @param itemStack The item
	 * @return A string, or null if itemStack is null
	 */
	public String getItemStackString(ItemStack itemStack) {
		if(itemStack == null) {
			return null;
		}
		String enchantmentString = "";
		Map<Enchantment, Integer> enchantments = itemStack.getEnchantments();
		Set<Map.Entry<Enchantment, Integer>> entries = enchantments.entrySet();
		for(Map.Entry<Enchantment, Integer> entry : entries) {
			// Each entry ends with a comma, and the last comma is trimmed below.
			enchantmentString += entry.getKey().getId() + "%" + entry.getValue() + ",";
		}
		// Brackets are added only when enchantments exist, so a plain stack ends at its amount.
		if(!enchantmentString.isEmpty()) {
			enchantmentString = "[" + enchantmentString;
			enchantmentString = enchantmentString.substring(0, enchantmentString.length() - 1);
			enchantmentString += "]";
		}
		// For example, id 35, data 14 and amount 3 with no enchantments give "35%14#3".
		return itemStack.getTypeId()
				+ "%" + itemStack.getData().getData() + "#"
				+ itemStack.getAmount() + enchantmentString;
	}

	/**
	 * Get the itemstack that's represented by itemStackString. Indeed, does the
	 * reverse of {@link #getItemStackString(ItemStack)}.
	 * @param itemStackString
	 * @return An itemstack
	 */
	public ItemStack getItemStack(String itemStackString) {

		// detect components
		int dataSeparatorIndex = -1;
		// For example, "35%14#3[16%5]" finds '%' at 2, '#' at 5 and '[' at 7.
		int amountSeparatorIndex = -1;
		int enchantmentOpenerIndex = -1;
		// Records the last '%' and '#' seen before the first '[', so a later marker overwrites an
		// earlier one.
		for(int i = 0, j = itemStackString.length(); i < j; i++) {
			char c = itemStackString.charAt(i);
			if(c == '%') {
				dataSeparatorIndex = i;
			}

			else if(c == '#') {
				amountSeparatorIndex = i;
			}
			else if(c == '[') {
				enchantmentOpenerIndex = i;
				// enchantments come last, their '%' separators are not the data separator
				break;
			}
		}
		// ID
		int id = this.getItemStackID(itemStackString, dataSeparatorIndex, amountSeparatorIndex, enchantmentOpenerIndex);

		// data
		int data = this.getItemStackData(itemStackString, dataSeparatorIndex, amountSeparatorIndex, enchantmentOpenerIndex);

		// size
		int amount = this.getItemStackSize(itemStackString, dataSeparatorIndex, amountSeparatorIndex, enchantmentOpenerIndex);

		// enchantments
		Map<Enchantment, Integer> enchantments = this.getItemStackEnchantments(itemStackString, dataSeparatorIndex,
				amountSeparatorIndex, enchantmentOpenerIndex);


		// create an itemstack object, based on the data
        ItemStack result = new ItemStack(id, amount, (short) 0, (byte)data);
		result.addEnchantments(enchantments);

		// return the itemstack
		return result;
	}

	private Map<Enchantment, Integer> getItemStackEnchantments(String itemStackString, int dataSeparatorIndex,
			int amountSeparatorIndex, int enchantmentOpenerIndex) {
		// get enchantment list (optional)
		Map<Enchantment, Integer> result = new HashMap<Enchantment, Integer>();
		// Without a '[' there are no enchantments, and an empty map is returned.
		if(enchantmentOpenerIndex == -1) {
			return result;
		}

		// find what part of the string has the place of enchantment strings
		int endIndex = enchantmentOpenerIndex + 1;
		// Uses the last ']' in the string. Without one the range is empty, and no enchantments are
		// parsed.
		for(int i = enchantmentOpenerIndex + 1, j = itemStackString.length(); i < j; i++) {
			if(itemStackString.charAt(i) == ']') {
				endIndex = i;
			}
		}

		// split string into enchantment strings
		String[] enchantmentStrings = itemStackString.substring(enchantmentOpenerIndex + 1, endIndex).split(",");
		// If an enchantment id repeats, the level from its last entry wins.
		for(String string : enchantmentStrings) {
			// try getting the enchantment
			String[] split = string.split("%");
			int id;
			try {
				// Entries whose id is not a number are skipped.
				id = Integer.parseInt(split[0]);
			}
			catch(NumberFormatException e) {
				continue;// try next enchantment
			}
			Enchantment enchantment = Enchantment.getById(id);
			if(enchantment == null) {
				continue;// unknown enchantment id
			}

			// try getting the enchantment level
			int lvl;
			try {
				// A missing or unparseable level falls back to the enchantment's start level. Only
				// the upper bound is corrected below.
				lvl = Integer.parseInt(split[1]);
			}
			catch(NumberFormatException e) {
                lvl = enchantment.getStartLevel();
			}
			catch(IndexOutOfBoundsException e) {
                lvl = enchantment.getStartLevel();
			}
			// correct if level is to high
			if(lvl > enchantment.getMaxLevel()) {
                lvl = enchantment.getMaxLevel();
			}
			// put enchantment and level in data map
			result.put(enchantment, lvl);
		}
		return result;
	}

	private int getItemStackID(String itemStackString, int dataSeparatorIndex, int amountSeparatorIndex,
			int enchantmentOpenerIndex ) {
		// find ID
		int itemID;
		try {
			int endIndex = 0;

			// The id ends at the first marker present, checked in the order '%', '#', '['.
			// Otherwise it runs to the end of the string.
			if(dataSeparatorIndex != -1) {
				endIndex = dataSeparatorIndex;
			}
			else if(amountSeparatorIndex != -1) {
				endIndex = amountSeparatorIndex;
			}
			else if(enchantmentOpenerIndex != -1) {
				endIndex = enchantmentOpenerIndex;
			}
			else {
				endIndex = itemStackString.length();
			}
			// An empty or non-numeric id gives -1 instead of an exception, and the stack is still
			// built with that value.
			itemID = Integer.parseInt(itemStackString.substring(0, endIndex));
		}
		catch(IndexOutOfBoundsException e) {
			itemID = -1;
		}
        catch(NumberFormatException e) {
            itemID = -1;
        }
		return itemID;
	}

	private int getItemStackData(String itemStackString, int dataSeparatorIndex, int amountSeparatorIndex,
			int enchantmentOpenerIndex ) {
		// find data (optional)
		int itemData;
		// Data defaults to 0 when '%' is absent or its value is not a number.
		if(dataSeparatorIndex != -1) {
			try {
				int endIndex = 0;
				if(amountSeparatorIndex != -1) {
					endIndex = amountSeparatorIndex;
				}
				else if(enchantmentOpenerIndex != -1) {
					endIndex = enchantmentOpenerIndex;
				}
				else {
					endIndex = itemStackString.length();
				}
				// Reads from after the '%' up to the next '#' or '[', or to the end of the string.
				itemData = Integer.parseInt(itemStackString.substring(dataSeparatorIndex + 1, endIndex));
			}
			catch(IndexOutOfBoundsException e) {
				itemData = 0;// set default
			}
			catch(NumberFormatException e) {
                itemData = 0;// set default
			}
		}
		else {
            itemData = 0;// set default
		}
		return itemData;
	}

	private int getItemStackSize(String itemStackString, int dataSeparatorIndex, int amountSeparatorIndex,
			int enchantmentOpenerIndex ) {
		// find amount (optional)
		int itemAmount;
		// The amount defaults to 1 when '#' is absent or its value is not a number.
		if(amountSeparatorIndex != -1) {
			try {
				int endIndex = 0;
				if(enchantmentOpenerIndex != -1) {
					endIndex = enchantmentOpenerIndex;
				}
				else {
					endIndex = itemStackString.length();
				}
				// Reads from after the '#' up to the '[', or to the end of the string.
				itemAmount = Integer.parseInt(itemStackString.substring(amountSeparatorIndex + 1, endIndex));
			}
			catch(IndexOutOfBoundsException e) {
				itemAmount = 1;// set default
			}
			catch(NumberFormatException e) {
                itemAmount = 1;// set default
			}
		}
		else {
            itemAmount = 1;// set default
		}
		return itemAmount;
	}

    /*
     * (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#getUsage()
     */
    @Override
    public String getUsage() {
        return "itemstack id%data#amount[enchantment:level] (or just itemstack, when holding a stack of items)";
    }
}
