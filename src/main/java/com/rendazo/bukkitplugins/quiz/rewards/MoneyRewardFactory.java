/*
 * Makes money rewards from the first command argument or from a stored string, and writes their
 * amount back as text. The plugin given at construction is passed to each MoneyReward. When that
 * constructor throws a QuizException, creation yields null, which onCommand reports as a failed
 * economy hook. An amount that does not parse becomes 0 rather than an error.
 */
package com.rendazo.bukkitplugins.quiz.rewards;

import com.rendazo.bukkitplugins.quiz.exceptions.QuizException;
import com.rendazo.bukkitplugins.quiz.exceptions.RewardWizardException;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class MoneyRewardFactory implements IRewardFactory {

    private JavaPlugin plugin;
    public MoneyRewardFactory(JavaPlugin plugin)
    {
        this.plugin = plugin;
    }

    
    
    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#onCommand(org.bukkit.command.CommandSender, java.lang.String[])
     */
    @Override
    public IReward onCommand(CommandSender commandSender, String[] args)
            throws RewardWizardException {

        IReward option;
        try
        {   
            // Only the first argument is read. A null or empty array throws here and ends in the
            // argument-count error below.
            option = createReward(args[0]);
            if(option == null)
            {
                // RewardWizardException is not among the caught types, so it leaves the method
                // directly.
                throw new RewardWizardException("Can't hook into economy plugin.");
            }
        }
        catch(NullPointerException e)
        {
            option = null;
        }
        catch(IndexOutOfBoundsException e)
        {
            option = null;
        }
        if(option != null)
        {
            return option;
        }
        else
        {
            throw new RewardWizardException("Incorrect number of arguments. Expected amount of money.");
        }
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#createReward(java.lang.String)
     */
    @Override
    public IReward createReward(String source) {

        double money;
        try 
        {
            // A null source makes parseDouble throw NullPointerException, which is not caught here
            // and reaches onCommand's handler instead.
            money = Double.parseDouble(source);
        }
        catch(NumberFormatException e) 
        {
            money = 0;
        }

        try 
        {
            return new MoneyReward(plugin, money);
        } 
        catch (QuizException e) 
        {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#createSource(com.rendazo.bukkitplugins.quiz.rewards.IReward)
     */
    @Override
    public String createSource(IReward reward) {
        // Double.toString turns 5 into "5.0", which createReward parses back to the same amount.
        return Double.toString(((MoneyReward)reward).getMoney());
    }

    /* (non-Javadoc)
     * @see com.rendazo.bukkitplugins.quiz.rewards.IRewardFactory#getUsage()
     */
    @Override
    public String getUsage() {
        return "money <amount>";
    }

}
