attribute vec4 a_vertex;
uniform mat4 u_projViewTrans;
varying vec2 v_texCoord;

void main() {
    v_texCoord = a_vertex.zw;
    gl_Position = u_projViewTrans * vec4(a_vertex.xy, 0.0, 1.0);
}
