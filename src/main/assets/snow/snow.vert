attribute vec3 a_position;
attribute float a_start;
attribute float a_size;
attribute float a_alpha;
uniform float u_time;
uniform float u_timeScale;
uniform float u_xToFace;
uniform float u_velocity;
uniform float u_zToFace;
uniform float u_pointSizeScale;
uniform mat4 u_projViewTrans;
varying float v_alpha;

void main() {
    float t = (u_time - a_start) * u_timeScale;
    vec3 position = a_position + vec3(-u_xToFace, -u_velocity, u_zToFace) * t;
    gl_Position = u_projViewTrans * vec4(position, 1.0);
    v_alpha = a_alpha;
    gl_PointSize = (8.0 + 24.0 * a_size) * u_pointSizeScale / gl_Position.w;
}
