// Stand-in for the game's ClientLevel: a client's view of a dimension's blocks, which records the particles added to it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	public record Particle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
	}

	private final List<Particle> particles = new ArrayList<>();

	public ClientLevel(ResourceKey<Level> dimension, Storage storage) {
		super(dimension, storage);
	}

	@Override
	public boolean isClientSide() {
		return true;
	}

	@Override
	public MinecraftServer getServer() {
		return null;
	}

	@Override
	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
		// Particles are only recorded for particles() here, where the game spawns and renders
		// them.
		particles.add(new Particle(particle, x, y, z, dx, dy, dz));
	}

	public List<Particle> particles() {
		return particles;
	}
}
