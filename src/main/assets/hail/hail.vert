attribute vec2 a_position;
attribute float a_size;
attribute float a_alpha;
uniform float u_pointSizeScale;
varying float v_alpha;

void main() {
    gl_Position = vec4(a_position, 0.0, 1.0);
    v_alpha = a_alpha;
    gl_PointSize = a_size * u_pointSizeScale;
}
