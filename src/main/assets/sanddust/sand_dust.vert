attribute vec3 a_position;
attribute float a_start;
attribute float a_speed_random;
attribute float a_alpha;
uniform float u_time;
uniform float u_sandSpeedX;
uniform float u_sandSpeedY;
uniform float u_pointSizeScale;
uniform mat4 u_projViewTrans;
varying float v_alpha;

void main() {
    float t = u_time - a_start;
    vec3 position = a_position + vec3(u_sandSpeedX, u_sandSpeedY, 0.0) * t * (1.0 + a_speed_random);
    gl_Position = u_projViewTrans * vec4(position, 1.0);
    v_alpha = a_alpha;
    gl_PointSize = 8.0 * u_pointSizeScale / gl_Position.w;
}
