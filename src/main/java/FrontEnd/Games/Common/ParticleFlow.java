package FrontEnd.Games.Common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Random;

/**
 * A flow of particles leaving one point. Nothing advances it: each particle
 * is placed from the time since <b>start</b>.
 */
public class ParticleFlow {

	private Point origin;
	private double[] vx, vy;
	private int[] life;
	private int maxLife;
	private double gravity;
	private Color color;
	private long start;
	private int size;
	private boolean repeat;

	/**
	 * particles in all directions
	 */
	public ParticleFlow(Point origin, int particles, int maxLife, double speed, double gravity, Color color, long start, int size, boolean repeat) {
		this(origin, 0, -1, 2 * Math.PI, particles, maxLife, speed, gravity, color, start, size, repeat);
	}

	/**
	 * @param dx,dy direction of the flow
	 * @param spread angle around the direction in which particles leave
	 * @param particles number of particles
	 * @param maxLife life of the flow in milliseconds
	 * @param speed highest speed in pixels per 10 milliseconds
	 * @param gravity pixels per second&sup2;, negative pulls down
	 * @param start millis at which the flow starts
	 * @param size size of a particle in pixels
	 * @param repeat if true the flow starts again when its life ends
	 */
	public ParticleFlow(Point origin, double dx, double dy, double spread, int particles, int maxLife, double speed, double gravity, Color color, long start, int size, boolean repeat) {
		this.origin = origin;
		this.maxLife = maxLife;
		this.gravity = gravity;
		this.color = color;
		this.start = start;
		this.size = size;
		this.repeat = repeat;
		vx = new double[particles];
		vy = new double[particles];
		life = new int[particles];
		Random rnd = new Random();
		double dir = Math.atan2(dy, dx);
		for (int i = 0; i < particles; i++) {
			double a = dir + (rnd.nextDouble() - 0.5) * spread;
			double v = rnd.nextDouble() * speed / 10;
			vx[i] = Math.cos(a) * v;
			vy[i] = Math.sin(a) * v;
			life[i] = rnd.nextInt(maxLife) + 1;
		}
	}

	private long getAge() {
		long age = System.currentTimeMillis() - start;
		if (repeat) age %= maxLife;
		return age;
	}

	public boolean isDead() {
		return getAge() > maxLife;
	}

	public void drawParticles(Graphics2D g) {
		long t = getAge();
		g.setColor(color);
		for (int i = 0; i < life.length; i++) {
			if (t > life[i]) continue;
			int x = (int) (origin.x + vx[i] * t);
			int y = (int) (origin.y + vy[i] * t - gravity * t * t / 2000000.0);
			g.fillRect(x, y, size, size);
		}
	}
}
