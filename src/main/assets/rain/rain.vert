attribute vec3 a_position;
attribute vec2 a_velocity;
attribute vec2 a_acc;
attribute float a_start;
attribute float a_size;
uniform float u_time;
uniform mat4 u_projViewTrans;
varying float v_alpha;

void main() {
    float t = u_time - a_start;
    vec3 position = a_position + vec3(a_velocity * t + 0.5 * a_acc * t * t, 0.0);
    gl_Position = u_projViewTrans * vec4(position, 1.0);
    v_alpha = 1.0;
    gl_PointSize = a_size / gl_Position.w;
}
