attribute vec4 position;
attribute vec4 attrib;
uniform float u_pointSizeScale;
uniform mat4 u_projViewTrans;
varying float v_alpha;

void main() {
    gl_Position = u_projViewTrans * vec4(position.xyz, 1.0);
    v_alpha = 1.0;
    gl_PointSize = attrib.x * u_pointSizeScale / gl_Position.w;
}
