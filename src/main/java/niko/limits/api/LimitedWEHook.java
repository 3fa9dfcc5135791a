/*
 * Hooks WorldEdit edit sessions so each block a player changes is passed once to the plugin's
 * block-change check, and optionally reverts changes that the check rejects. wrapForLogging wraps
 * the session's extent in blockChanged only when WorldEdit.RecordAtAll is on and the actor is a
 * player. The done list of handled locations is shared by all sessions and cleared at each new
 * wrapped session.
 */
package niko.limits.api;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.WorldEditException;
import com.sk89q.worldedit.blocks.BaseBlock;
import com.sk89q.worldedit.event.extent.EditSessionEvent;
import com.sk89q.worldedit.extension.platform.Actor;
import com.sk89q.worldedit.extent.Extent;
import com.sk89q.worldedit.extent.logging.AbstractLoggingExtent;
import com.sk89q.worldedit.util.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import niko.limits.Limits;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.scheduler.BukkitRunnable;

public class LimitedWEHook
{
	private Limits p;
	private List<Location> done = new ArrayList<Location>();
	public LimitedWEHook(Limits plugin)
	{
		p = plugin;
	}
	@Subscribe
    public void wrapForLogging(EditSessionEvent event)
	{
		if(!p.getConfig().getBoolean("WorldEdit.RecordAtAll", false))
		{
			return;
		}
        Actor actor = event.getActor();
        if (actor != null && actor.isPlayer()) 
        {
        	done = new ArrayList<Location>();
        	// The Bukkit world is looked up by the WorldEdit world's name.
        	event.setExtent(new blockChanged(actor,event.getExtent(),p.getServer().getWorld(event.getWorld().getName()),event.getWorld()));
        }
    }
	class blockChanged extends AbstractLoggingExtent
	{
		final private Actor actor;
		private World w;
		private com.sk89q.worldedit.world.World wew;
		public blockChanged(Actor actor,Extent extent,World world,com.sk89q.worldedit.world.World weworld)
		{
			super(extent);
			w = world;
			wew = weworld;
			this.actor = actor;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onBlockChange(final Vector position, BaseBlock newBlock)
		{
			// Read before the change reaches the wrapped extent, so this is still the old block.
			final BaseBlock oldBlock = getBlock(position);
			Location l = new Location(w, position.getX(), position.getY(), position.getZ());
			// A position already handled since the last wrapped session is skipped, so repeated
			// writes count once.
			if(done.contains(l))
			{
				return;
			}
			done.add(l);
			int oldData = oldBlock.getData();
			Material oldMaterial = Material.getMaterial(oldBlock.getId());
			int newData = newBlock.getData();
			Material newMaterial = Material.getMaterial(newBlock.getId());
			boolean go = p.gListener.CountedBlockChange(p.getServer().getPlayer(actor.getName()),l , oldData, oldMaterial, newData, newMaterial);
			if(! go )
			{
				if(p.getConfig().getBoolean("WorldEdit.TryCancel", false))
				{
					// Put the old block back one tick later
					new BukkitRunnable()
					{
						@Override
						public void run()
						{
							// A block limit of -1 means no limit; this session has no actor, so
							// wrapForLogging leaves it unwrapped and the restore is not counted
							// again.
							EditSession s = WorldEdit.getInstance().getEditSessionFactory().getEditSession(wew, -1);
							try
							{
								s.setBlock(position, oldBlock);
							}
							catch (WorldEditException e)
							{
								e.printStackTrace();
							}
						}
					}.runTaskLater(p, 1L);
				}
			}
		}
	}
}
