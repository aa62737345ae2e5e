package com.valberen.gdxlite.rebound;

/**
 * Tension and friction of a spring.
 */
public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    /**
     * Converts the tension and friction of Origami (the prototyping tool's own scale) to physical
     * values: tension (t - 30) * 3.62 + 194, friction (f - 8) * 3 + 25, and 0 stays 0.
     */
    public static SpringConfig fromOrigamiTensionAndFriction(double origamiTension, double origamiFriction) {
        return new SpringConfig(
                origamiTension == 0 ? 0 : (origamiTension - 30.0) * 3.62 + 194.0,
                origamiFriction == 0 ? 0 : (origamiFriction - 8.0) * 3.0 + 25.0);
    }
}
